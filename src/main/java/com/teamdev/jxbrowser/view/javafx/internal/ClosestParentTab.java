package com.teamdev.jxbrowser.view.javafx.internal;

import java.util.HashSet;
import java.util.Optional;
import java.util.Set;

import javafx.scene.Node;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;

/**
 * Finds the closest {@link Tab} whose content contains a {@link Node}.
 */
final class ClosestParentTab {

    private ClosestParentTab() {
        // Prevent instantiation
    }

    /**
     * Walks up the parents of the {@code node} to the closest {@link TabPane} having a tab
     * whose content is the node or one of its parents.
     *
     * @return the tab, or an empty optional if the node is not inside a tab
     */
    static Optional<Tab> ofNode(Node node) {
        // Holds the node and the ancestors already passed. A tab matches when its content is one
        // of them.
        Set<Node> path = new HashSet<>();
        for (Node current = node; current != null; current = current.getParent()) {
            if (current instanceof TabPane) {
                for (Tab tab : ((TabPane) current).getTabs()) {
                    // A null content never matches, because null is never added to the path.
                    if (path.contains(tab.getContent())) {
                        return Optional.of(tab);
                    }
                }
            }
            // Added after the check, so a TabPane never matches its own tab. Nested panes resolve
            // to the innermost one first.
            path.add(current);
        }
        return Optional.empty();
    }
}
