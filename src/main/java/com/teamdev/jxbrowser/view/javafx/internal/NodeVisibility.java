package com.teamdev.jxbrowser.view.javafx.internal;

import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Tab;
import javafx.stage.Window;

/**
 * A utility for {@link Node} visibility logic.
 */
public final class NodeVisibility {

    private NodeVisibility() {
    }

    /**
     * Checks if the passed {@code node} is considered invisible.
     *
     * <p>A node is considered invisible when any of the following is true:
     * <ul>
     *     <li>Node's {@linkplain Scene scene} is {@code null} or its {@linkplain Window window} is {@code null}
     *     or not {@linkplain Window#isShowing() showing}</li>
     *     <li>Node's {@link Node#isVisible()} is {@code false}</li>
     *     <li>Node's {@linkplain Node#getParent() parents} {@link Node#isVisible()} is {@code false}</li>
     *     <li>Node is within an unselected {@link Tab}</li>
     * </ul>
     *
     * @param node the node to check
     * @return {@code true} if the node is not visible {@code false} otherwise
     */
    static boolean isNotVisible(Node node) {
        // The window check comes first. It also covers nodes that have no scene yet.
        if (isWindowHidden(node)) {
            return true;
        }
        return !isVisibleOnScene(node);
    }

    /**
     * Checks if the passed {@code node} is within a visible part of the scene.
     *
     * <p>A node is considered invisible when any of the following is true:
     * <ul>
     *     <li>Node's {@link Node#isVisible()} is {@code false}</li>
     *     <li>Node's {@linkplain Node#getParent() parents} {@link Node#isVisible()} is {@code false}</li>
     *     <li>Node is within an unselected {@link Tab}</li>
     * </ul>
     *
     * @param node the node to check
     * @return {@code true} if node is on the visible part of the scene, {@code false} otherwise.
     */
    public static boolean isVisibleOnScene(Node node) {
        if (isTreeInvisible(node)) {
            return false;
        }
        return !isInHiddenTab(node);
    }

    /**
     * Returns {@code true} if passed {@code node} is not showing.
     *
     * <p>Node is not showing if at least one condition holds:
     * <ul>
     *     <li>{@linkplain Node#getScene() scene} or {@linkplain Scene#getWindow() scene's window} is {@code null}</li>
     *     <li>{@linkplain Window#isShowing() window is not showing}</li>
     * </ul>
     *
     * @param node node to check.
     * @return a boolean value of expression {@code window == null || !window.isShowing()}
     */
    private static boolean isWindowHidden(Node node) {
        // A node that has no scene counts as hidden.
        Scene scene = node.getScene();
        if (scene != null) {
            Window window = scene.getWindow();
            return window == null || !window.isShowing();
        }
        return true;
    }

    /**
     * Returns {@code true} if provided node or any of it's {@linkplain Node#getParent() parents}
     * has {@link Node#isVisible()} equal to {@code false}.
     *
     * @param node node to check
     */
    private static boolean isTreeInvisible(Node node) {
        // The walk starts at the node itself, so the node's own visible flag counts as well as
        // every ancestor's.
        Node parent = node;
        while (parent != null) {
            if (!parent.isVisible()) {
                return true;
            }
            parent = parent.getParent();
        }
        return false;
    }

    /**
     * Returns {@code true} if passed {@code node} is within unselected tab. Otherwise returns false.
     */
    private static boolean isInHiddenTab(Node node) {
        // Only the nearest enclosing tab is checked. A node outside any tab is never treated as
        // hidden by this check.
        return ClosestParentTab.ofNode(node)
                               .map(tab -> !tab.isSelected())
                               .orElse(false);
    }
}
