/*
 * Mirrors the browser's tooltip text onto the attached JavaFX node through one reused Tooltip.
 * attach subscribes to tooltip changes on the widget; detach unsubscribes and clears the node.
 */
package com.teamdev.jxbrowser.view.javafx.internal.offscreen;

import com.teamdev.jxbrowser.browser.internal.BrowserWidget;
import com.teamdev.jxbrowser.browser.internal.rpc.TooltipChanged;
import com.teamdev.jxbrowser.event.Observer;
import com.teamdev.jxbrowser.event.Subscription;

import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.control.Tooltip;

final class TooltipListener implements Observer<TooltipChanged> {

    private final Tooltip tooltip;
    private final BrowserWidget browserWidget;
    private Node node;
    private Subscription subscription;

    TooltipListener(BrowserWidget widget) {
        browserWidget = widget;
        tooltip = new Tooltip();
    }

    @Override
    public void on(final TooltipChanged changed) {
        // The node check runs on the JavaFX thread, so changes delivered after detach are dropped.
        Platform.runLater(() -> {
            if (node != null) {
                String text = changed.getTooltipText();
                // Empty text removes the tooltip instead of showing an empty one; non-empty text
                // updates the shared instance and installs it again.
                if (!text.isEmpty()) {
                    tooltip.setText(text);
                    Tooltip.install(node, tooltip);
                } else {
                    Tooltip.uninstall(node, tooltip);
                }
            }
        });
    }

    void attach(Node node) {
        this.node = node;
        subscription = browserWidget.on(TooltipChanged.class, this);
    }

    void detach() {
        if (subscription != null) {
            subscription.unsubscribe();
        }
        node = null;
    }
}
