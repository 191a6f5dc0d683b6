/*
 * Runs a callback whenever the attached content node's width or height changes. attach adds one
 * shared listener to both properties, and detach removes it.
 */
package com.teamdev.jxbrowser.view.javafx.internal.offscreen;

import javafx.beans.value.ChangeListener;

final class SizeChangedListener {

    private final ChangeListener<Number> listener;

    private ContentNode<?> node;

    SizeChangedListener(Runnable onSizeChanged) {
        // The old and new values are ignored, so a resize that changes both dimensions runs the
        // callback twice.
        listener = (observable, oldValue, newValue) -> onSizeChanged.run();
    }

    void attach(ContentNode<?> node) {
        this.node = node;
        this.node.heightProperty().addListener(listener);
        this.node.widthProperty().addListener(listener);
    }

    void detach() {
        if (node != null) {
            node.heightProperty().removeListener(listener);
            node.widthProperty().removeListener(listener);
        }
        node = null;
    }
}
