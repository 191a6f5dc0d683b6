package com.teamdev.jxbrowser.view.javafx.internal.offscreen;

import javafx.beans.property.ReadOnlyDoubleProperty;
import javafx.scene.Node;

/**
 * The wrapper for the node used as a target to paint off-screen content.
 *
 * @param <N> the type of Toolkit node
 */
abstract class ContentNode<N extends Node> {

    private final N node;

    /**
     * The node is fixed for the wrapper's lifetime. Subclasses expose its size through this
     * wrapper, so callers can track it without knowing the concrete node type.
     */
    protected ContentNode(N node) {
        this.node = node;
    }

    /**
     * Obtains the associated {@code Node}.
     *
     * @return Toolkit node
     */
    public N toolkitNode() {
        return this.node;
    }

    /**
     * Obtains the content {@code node} height property.
     *
     * @return {@code Node} height property
     */
    public abstract ReadOnlyDoubleProperty heightProperty();

    /**
     * Obtains the content {@code node} width property.
     *
     * @return {@code Node} width property
     */
    public abstract ReadOnlyDoubleProperty widthProperty();

    /**
     * Gets the node height.
     *
     * @return the current height of the node
     */
    public abstract double getHeight();

    /**
     * Gets the node width.
     *
     * @return the current width of the node
     */
    public abstract double getWidth();
}
