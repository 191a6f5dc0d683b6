/*
 * Watches the selected property of the nearest Tab that encloses a node, as found by
 * ClosestParentTab, and runs one of two callbacks on each change: the selected one for true, the
 * deselected one for false. attach registers a single listener and records the tab in watchedTab.
 * detach removes it, and reattach does both so the tracker follows the node to a different tab. A
 * node in no tab gets no listener and no callbacks.
 */
package com.teamdev.jxbrowser.view.javafx.internal;

import com.teamdev.jxbrowser.deps.com.google.common.base.Preconditions;

import java.util.Optional;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.scene.Node;
import javafx.scene.control.Tab;

/**
 * Tracks selection of closest parent {@link Tab} of a specified {@link #node}
 * and notifies callbacks when tab selection state changes.
 *
 * <p>If node is not within any tab, none of callbacks are invoked.
 */
public final class ParentTabTracker {

    private final Node node;
    private final TabSelectionListener tabListener;
    private final Runnable whenSelectedCallback;
    private final Runnable whenDeselectedCallback;

    /**
     * Null while nothing is watched; it tells detach which tab's property holds the listener.
     */
    private Tab watchedTab;

    private ParentTabTracker(Builder builder) {
        this.node = builder.node;
        this.tabListener = new TabSelectionListener();
        this.whenSelectedCallback = builder.whenSelectedCallback;
        this.whenDeselectedCallback = builder.whenDeselectedCallback;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Must follow a detach when a tab is already watched, as reattach does, because watchedTab is
     * overwritten here and the earlier tab would be forgotten.
     */
    void attach() {
        Optional<Tab> tab = ClosestParentTab.ofNode(node);
        tab.ifPresent(this::attachListener);
    }

    public void detach() {
        if (watchedTab != null) {
            detachListener();
        }
    }

    /**
     * Use after the node moves in the scene graph: the old tab's listener goes away and the
     * nearest tab is searched afresh.
     */
    public void reattach() {
        detach();
        attach();
    }

    private void attachListener(Tab tab) {
        watchedTab = tab;
        watchedTab.selectedProperty().addListener(tabListener);
    }

    private void detachListener() {
        if (watchedTab != null) {
            watchedTab.selectedProperty().removeListener(tabListener);
            watchedTab = null;
        }
    }

    public static class Builder {

        private Node node;
        private Runnable whenSelectedCallback;
        private Runnable whenDeselectedCallback;

        public Builder forNode(Node node) {
            this.node = node;
            return this;
        }

        public Builder whenTabSelected(Runnable whenSelected) {
            this.whenSelectedCallback = whenSelected;
            return this;
        }

        public Builder whenTabDeselected(Runnable whenDeselected) {
            this.whenDeselectedCallback = whenDeselected;
            return this;
        }

        /**
         * All three values are required; a missing node or callback fails here with a
         * NullPointerException rather than later in attach or on a selection change.
         */
        public ParentTabTracker build() {
            Preconditions.checkNotNull(node);
            Preconditions.checkNotNull(whenSelectedCallback);
            Preconditions.checkNotNull(whenDeselectedCallback);
            return new ParentTabTracker(this);
        }
    }

    private final class TabSelectionListener implements ChangeListener<Boolean> {

        @Override
        public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
            // Runs synchronously on the thread that changed the selection, with no deferral.
            if (newValue) {
                whenSelectedCallback.run();
            } else {
                whenDeselectedCallback.run();
            }
        }
    }
}
