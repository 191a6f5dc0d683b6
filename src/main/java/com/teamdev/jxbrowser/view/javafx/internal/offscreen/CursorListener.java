/*
 * Applies cursor changes reported by the browser widget to the parent of the attached node. attach
 * stores the node and subscribes; each event is then handled on the FX thread. detach unsubscribes
 * and clears the node, and the null check in the queued task drops updates that were queued before
 * detach ran.
 */
package com.teamdev.jxbrowser.view.javafx.internal.offscreen;

import com.teamdev.jxbrowser.browser.internal.BrowserWidget;
import com.teamdev.jxbrowser.browser.internal.rpc.CursorChanged;
import com.teamdev.jxbrowser.event.Observer;
import com.teamdev.jxbrowser.event.Subscription;

import javafx.application.Platform;
import javafx.scene.Node;

/**
 * Updates the mouse pointer appearance depending on the current position of the cursor when it is
 * moved inside of the Browser View.
 */
final class CursorListener implements Observer<CursorChanged> {

    private final BrowserWidget browserWidget;
    private final CursorFactory cursorFactory;
    private Node node;
    private Subscription subscription;

    CursorListener(BrowserWidget browserWidget) {
        this.browserWidget = browserWidget;
        this.cursorFactory = new CursorFactory();
    }

    @Override
    public void on(CursorChanged event) {
        // Events may arrive on a non-FX thread, while scene-graph properties such as the cursor
        // must be set on the FX thread.
        Platform.runLater(() -> {
            if (node != null) {
                // The cursor is set on the parent of the content node, not on the node itself.
                node.getParent().setCursor(cursorFactory.newCursor(event));
            }
        });
    }

    void attach(Node node) {
        this.node = node;
        subscription = browserWidget.on(CursorChanged.class, this);
    }

    void detach() {
        if (subscription != null) {
            subscription.unsubscribe();
        }
        node = null;
    }
}
