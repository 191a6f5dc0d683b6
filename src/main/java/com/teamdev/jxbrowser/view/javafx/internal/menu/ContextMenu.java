package com.teamdev.jxbrowser.view.javafx.internal.menu;

import com.teamdev.jxbrowser.browser.callback.ShowContextMenuCallback;
import com.teamdev.jxbrowser.ui.Point;
import com.teamdev.jxbrowser.view.javafx.BrowserView;

import javafx.application.Platform;
import javafx.geometry.Point2D;

/**
 * A context menu of the page, shown over a {@link BrowserView} at the point the page gives.
 *
 * <p>The subclasses fill the menu with its items. When the menu is hidden without any item
 * chosen, the request is closed.
 */
public abstract class ContextMenu {

    private final BrowserView parent;
    private final ShowContextMenuCallback.Params params;
    private final ShowContextMenuCallback.Action callback;

    protected ContextMenu(BrowserView parent, ShowContextMenuCallback.Params params,
                          ShowContextMenuCallback.Action callback) {
        this.parent = parent;
        this.params = params;
        this.callback = callback;
    }

    /**
     * Fills the {@code contextMenu} with the items of this menu.
     */
    protected abstract void initialize(javafx.scene.control.ContextMenu contextMenu);

    protected ShowContextMenuCallback.Params params() {
        return params;
    }

    protected ShowContextMenuCallback.Action callback() {
        return callback;
    }

    /**
     * Shows the menu. May be called from any thread.
     */
    public void show() {
        // The JavaFX menu must be built and shown on the FX thread, while the callback may arrive
        // on another thread.
        Platform.runLater(() -> {
            javafx.scene.control.ContextMenu contextMenu = new javafx.scene.control.ContextMenu();
            initialize(contextMenu);
            // The action of a chosen item may run after the menu is hidden.
            contextMenu.setOnHidden(event -> Platform.runLater(() -> {
                // The check keeps a request that an item has already answered from being closed a
                // second time.
                if (!callback.isClosed()) {
                    callback.close();
                }
            }));
            Point location = params.location();
            // The page gives the point in view coordinates, and the popup needs screen
            // coordinates. The view must be in a showing window, or localToScreen returns null.
            Point2D onScreen = parent.localToScreen(location.x(), location.y());
            contextMenu.show(parent.getScene().getWindow(), onScreen.getX(), onScreen.getY());
        });
    }
}
