/*
 * Keeps one shared pair of change listeners on a BrowserView and on the nodes above it in the
 * scene graph, and turns visible-property changes on any of them into onShow or onHide calls.
 * attach registers only on the view itself. Listeners reach the ancestors when a parent property
 * change fires, and the hierarchy listener then moves them from the old parent chain to the new
 * one. detach removes them from the view and from whatever chain is current at that moment.
 */
package com.teamdev.jxbrowser.view.javafx.internal;

import com.teamdev.jxbrowser.view.javafx.BrowserView;

import java.util.ArrayDeque;
import java.util.Collection;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.scene.Node;
import javafx.scene.Parent;

/**
 * Tracks all the ancestors of the {@link #browserView}, and notify callbacks when
 * visibility of the {@link #browserView} or any of the ancestors change.
 */
public final class AncestorsVisibilityTracker {

    private final BrowserView browserView;
    /**
     * One instance is shared by the view and every tracked ancestor, so removing it by identity
     * from a property undoes exactly what adding it did.
     */
    private final VisibilityListener visibilityListener;
    private final HierarchyListener hierarchyListener;

    private AncestorsVisibilityTracker(Builder builder) {
        this.browserView = builder.browserView;
        this.visibilityListener = new VisibilityListener(builder.onShow, builder.onHide);
        this.hierarchyListener = new HierarchyListener();
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public void attach() {
        browserView.parentProperty().addListener(hierarchyListener);
        browserView.visibleProperty().addListener(visibilityListener);
    }

    public void detach() {
        browserView.parentProperty().removeListener(hierarchyListener);
        browserView.visibleProperty().removeListener(visibilityListener);
        // Ancestors are found from the view's current parent, so nodes left earlier are expected
        // to have been cleaned up by the hierarchy listener when the parent changed.
        removeListenersFor(findAncestorsFor(browserView));
    }

    /**
     * Walks getParent upward and returns the chain nearest first, without the node itself; for a
     * view inside a StackPane under a root BorderPane it returns [StackPane, BorderPane], and for
     * a node with no parent an empty collection.
     */
    private static Collection<Node> findAncestorsFor(Node node) {
        ArrayDeque<Node> ancestors = new ArrayDeque<>();
        Node parent = node.getParent();
        while (parent != null) {
            ancestors.add(parent);
            parent = parent.getParent();
        }
        return ancestors;
    }

    /**
     * Removing before adding keeps one registration per property, since JavaFX stores a listener
     * added twice as two entries; nodes already tracked from an earlier change are thus not
     * notified twice.
     */
    private void updateListenersFor(Collection<Node> nodes) {
        nodes.stream().map(Node::parentProperty).forEach(property -> {
            property.removeListener(hierarchyListener);
            property.addListener(hierarchyListener);
        });
        nodes.stream().map(Node::visibleProperty).forEach(property -> {
            property.removeListener(visibilityListener);
            property.addListener(visibilityListener);
        });
    }

    private void removeListenersFor(Collection<Node> nodes) {
        nodes.stream().map(Node::parentProperty).forEach(property -> property.removeListener(hierarchyListener));
        nodes.stream().map(Node::visibleProperty).forEach(property -> property.removeListener(visibilityListener));
    }

    public static class Builder {

        private BrowserView browserView;
        private Runnable onShow;
        private Runnable onHide;

        public Builder browserView(BrowserView node) {
            this.browserView = node;
            return this;
        }

        public Builder onShow(Runnable onShow) {
            this.onShow = onShow;
            return this;
        }

        public Builder onHide(Runnable onHide) {
            this.onHide = onHide;
            return this;
        }

        /**
         * Nothing is checked here; both callbacks must be set, since the visibility listener runs
         * them without a null check.
         */
        public AncestorsVisibilityTracker build() {
            return new AncestorsVisibilityTracker(this);
        }
    }

    private static class VisibilityListener implements ChangeListener<Boolean> {

        private final Runnable onShow;
        private final Runnable onHide;

        VisibilityListener(Runnable onShow, Runnable onHide) {
            this.onShow = onShow;
            this.onHide = onHide;
        }

        @Override
        public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
            // The callback is deferred to the JavaFX application thread and chosen only from the
            // new value of the one property that fired: true runs onShow, false runs onHide.
            Platform.runLater(() -> {
                if (newValue) {
                    onShow.run();
                } else {
                    onHide.run();
                }
            });
        }
    }

    /**
     * The same instance listens on the parent property of the view and of every tracked ancestor,
     * so a change anywhere in the chain arrives here with that node's old and new parent. The old
     * parent and everything above it lose both listeners, then the new parent and everything above
     * it gain them, so the tracked set follows the current chain.
     */
    private class HierarchyListener implements ChangeListener<Parent> {

        @Override
        public void changed(ObservableValue<? extends Parent> observable, Parent oldValue, Parent newValue) {
            if (oldValue != null) {
                oldValue.visibleProperty().removeListener(visibilityListener);
                oldValue.parentProperty().removeListener(this);
                Collection<Node> ancestors = findAncestorsFor(oldValue);
                removeListenersFor(ancestors);
            }
            if (newValue != null) {
                newValue.visibleProperty().addListener(visibilityListener);
                newValue.parentProperty().addListener(this);
                Collection<Node> ancestors = findAncestorsFor(newValue);
                updateListenersFor(ancestors);
            }
        }

    }
}
