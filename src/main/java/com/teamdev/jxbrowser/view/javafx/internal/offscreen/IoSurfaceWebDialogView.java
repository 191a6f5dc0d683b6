package com.teamdev.jxbrowser.view.javafx.internal.offscreen;

import com.teamdev.jxbrowser.browser.internal.BrowserWidget;
import com.teamdev.jxbrowser.browser.internal.WebDialog;
import com.teamdev.jxbrowser.browser.internal.callback.UpdateWebDialogLayerCallback;
import com.teamdev.jxbrowser.browser.internal.callback.UpdateWebDialogSurfaceCallback;
import com.teamdev.jxbrowser.browser.internal.rpc.DialogBoundsUpdated;
import com.teamdev.jxbrowser.browser.internal.rpc.DialogClosed;
import com.teamdev.jxbrowser.browser.internal.rpc.UpdateDialogLayer;
import com.teamdev.jxbrowser.browser.internal.rpc.UpdateDialogSurface;
import com.teamdev.jxbrowser.deps.com.google.common.base.Preconditions;
import com.teamdev.jxbrowser.ui.Rect;
import com.teamdev.jxbrowser.view.internal.mac.NsView;

import javafx.application.Platform;
import javafx.geometry.Bounds;
import javafx.scene.Node;

/**
 * Provides the API for displaying the WebDialog being rendered on the macOS platform.
 */
final class IoSurfaceWebDialogView {

    private final Node parent;
    /**
     * Owned by this dialog view and closed on the FX thread when the dialog closes.
     */
    private final NsView nsView;

    IoSurfaceWebDialogView(BrowserWidget widget, Node parent, WebDialog dialog) {
        Preconditions.checkNotNull(parent);
        Preconditions.checkNotNull(dialog);
        this.parent = parent;
        nsView = new NsView(widget);
        dialog.set(UpdateWebDialogSurfaceCallback.class, request -> {
            nsView.updateSurface(request.getSurfaceId(), request.getScaleFactor(), true);
            return UpdateDialogSurface.Response.newBuilder()
                                               .build();
        });
        dialog.set(UpdateWebDialogLayerCallback.class, request -> {
            nsView.setNsViewLayer(request.getContextId(), request.getScaleFactor(), true);
            return UpdateDialogLayer.Response.newBuilder()
                                             .build();
        });
        // Each bounds update is shifted by the parent's current scene position, so the dialog
        // follows the parent if it has moved since it was shown.
        dialog.on(DialogBoundsUpdated.class,
                event -> nsView.updateBounds(centeredRelativeToWindowRect(event.getBounds())));
        // Closing is deferred to the FX thread.
        dialog.on(DialogClosed.class,
                event -> Platform.runLater(nsView::close));
    }

    /**
     * Returns the rect with its top-left position shifted by the parent's
     * position in the scene, so that the coordinates are relative to the window.
     *
     * @param bounds rect with the initial WebDialog's position and size
     * @return a rect with the top-left position relative to the window
     */
    private Rect centeredRelativeToWindowRect(Rect bounds) {
        // For a parent at scene (40.7, 60) and bounds (5, 10, 200, 100), the result is (45, 70,
        // 200, 100). The scene offset is truncated, and width and height pass through unchanged.
        Bounds parentBoundsInScene = parent.localToScene(parent.getBoundsInLocal());
        int x = bounds.x() + (int) parentBoundsInScene.getMinX();
        int y = bounds.y() + (int) parentBoundsInScene.getMinY();
        return Rect.of(x, y, bounds.width(), bounds.height());
    }

    /**
     * Initial bounds get the same parent offset as later updates.
     */
    public void show(long parentNsViewId, Rect initialBounds) {
        nsView.show(parentNsViewId, centeredRelativeToWindowRect(initialBounds));
    }
}
