/*
 * Answers the browser widget's take-focus requests by moving JavaFX focus away from the attached
 * node. attach sets the node and registers this object on the widget under the callback interface;
 * detach unregisters it and clears the node.
 */
package com.teamdev.jxbrowser.view.javafx.internal.offscreen;

import com.teamdev.jxbrowser.browser.internal.BrowserWidget;
import com.teamdev.jxbrowser.browser.internal.rpc.TakeFocus;
import com.teamdev.jxbrowser.internal.rpc.Protobuf;
import com.teamdev.jxbrowser.view.javafx.internal.FocusTraversal;

import javafx.application.Platform;
import javafx.scene.Node;

final class TakeFocusCallback implements com.teamdev.jxbrowser.browser.internal.callback.TakeFocusCallback {

    private final BrowserWidget widget;

    private Node node;

    TakeFocusCallback(BrowserWidget widget) {
        this.widget = widget;
    }

    @Override
    public TakeFocus.Response on(TakeFocus.Request params) {
        // Traversal is queued on the JavaFX thread, so the response returns before it runs, and
        // the node is read when the task runs, not now.
        Platform.runLater(() -> FocusTraversal.traverseFocus(node, params));
        return TakeFocus.Response.newBuilder()
                                 .setTake(Protobuf.empty())
                                 .build();
    }

    void attach(Node node) {
        this.node = node;
        widget.set(com.teamdev.jxbrowser.browser.internal.callback.TakeFocusCallback.class, this);
    }

    void detach() {
        widget.remove(com.teamdev.jxbrowser.browser.internal.callback.TakeFocusCallback.class);
        node = null;
    }
}
