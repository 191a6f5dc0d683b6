/*
 * A StackPane with a one-pixel light-gray border around a Canvas that shows a web dialog's
 * content. The dialog's paint callback checks that the dirty rectangle lies inside the view,
 * copies it into a MemoryImage under its lock and queues paint() on the FX thread. paint() draws
 * the whole image scaled for the device. setSize fixes the pane to the dialog size plus the
 * border, and close removes the paint callback.
 */
package com.teamdev.jxbrowser.view.javafx.internal.offscreen;

import com.teamdev.jxbrowser.browser.internal.WebDialog;
import com.teamdev.jxbrowser.browser.internal.callback.PaintWebDialogCallback;
import com.teamdev.jxbrowser.browser.internal.rpc.PaintDialog;
import com.teamdev.jxbrowser.browser.internal.rpc.PaintRequest;
import com.teamdev.jxbrowser.deps.com.google.common.base.Preconditions;
import com.teamdev.jxbrowser.ui.Point;
import com.teamdev.jxbrowser.ui.Rect;
import com.teamdev.jxbrowser.ui.Size;
import com.teamdev.jxbrowser.view.javafx.internal.HiDpi;

import javafx.application.Platform;
import javafx.scene.canvas.Canvas;
import javafx.scene.canvas.GraphicsContext;
import javafx.scene.layout.Border;
import javafx.scene.layout.BorderStroke;
import javafx.scene.layout.BorderStrokeStyle;
import javafx.scene.layout.BorderWidths;
import javafx.scene.layout.CornerRadii;
import javafx.scene.layout.StackPane;
import javafx.scene.paint.Color;
import javafx.scene.transform.Affine;

/**
 * Represents JavaFX view which displays a WebDialog content
 * in a {@link Canvas}.
 */
final class Graphics2dWebDialogView extends StackPane implements AutoCloseable {

    /**
     * Matches BorderWidths.DEFAULT, which is one unit per side; setSize adds it on both sides.
     */
    private static final int BORDER_WIDTH = 1;

    private final Canvas canvas;
    private final WebDialog webDialog;
    private final MemoryImage memoryImage;

    Graphics2dWebDialogView(WebDialog dialog) {
        Preconditions.checkNotNull(dialog);
        webDialog = dialog;
        canvas = new Canvas();
        getChildren().add(canvas);
        setBorder(new Border(new BorderStroke(Color.LIGHTGRAY, BorderStrokeStyle.SOLID,
                CornerRadii.EMPTY, BorderWidths.DEFAULT)));

        memoryImage = new MemoryImage();
        // Called by the dialog, possibly off the FX thread, so all image access is under the
        // memoryImage lock.
        dialog.set(PaintWebDialogCallback.class, params -> {
            synchronized (memoryImage) {
                PaintRequest request = params.getPaintRequest();
                Size viewSize = request.getViewSize();
                Rect dirtyRect = request.getDirtyRect();
                // A rejected rectangle leaves the image unchanged and queues no repaint, but a
                // response is still returned.
                if (!validateDirtyRect(dirtyRect, viewSize)) {
                    return PaintDialog.Response.newBuilder().build();
                }
                memoryImage.updateImage(viewSize, dirtyRect,
                        request.getMemoryId(), request.getScaleFactor());
            }
            // Unlike the main render widget, a repaint is queued for every accepted update, with
            // no shown check.
            Platform.runLater(Graphics2dWebDialogView.this::paint);
            return PaintDialog.Response.newBuilder().build();
        });
    }

    public void setSize(Size sizeInPoints) {
        int width = sizeInPoints.width();
        int height = sizeInPoints.height();
        // Minimum and maximum are both set to the size plus a border on each side, pinning the
        // pane; for example, a 300 by 200 dialog gives a 302 by 202 pane around a 300 by 200
        // canvas.
        setMaxWidth(width + BORDER_WIDTH * 2);
        setMaxHeight(height + BORDER_WIDTH * 2);
        setMinWidth(width + BORDER_WIDTH * 2);
        setMinHeight(height + BORDER_WIDTH * 2);
        canvas.setWidth(width);
        canvas.setHeight(height);
    }

    /**
     * Same scaled full-image redraw as the main render widget; for example, a device factor of 2.0
     * draws the image at half scale.
     */
    private void paint() {
        GraphicsContext graphics2d = canvas.getGraphicsContext2D();
        synchronized (memoryImage) {
            double deviceScaleFactor = memoryImage.getDeviceScaleFactor();
            if (HiDpi.isPlatformDpiAware(deviceScaleFactor)) {
                double scale = 1.0 / deviceScaleFactor;
                Affine transform = graphics2d.getTransform();
                transform.setMxx(scale);
                transform.setMyy(scale);
                graphics2d.setTransform(transform);
            }
            memoryImage.image().ifPresent(image -> {
                graphics2d.clearRect(0, 0, image.getWidth(), image.getHeight());
                graphics2d.drawImage(image,
                        0, 0, image.getWidth(), image.getHeight());
            });
        }
    }

    /**
     * Accepts a rectangle only if its far edges stay within the view; for example, in a view 300
     * wide, x = 250 with width 60 reaches 310 and is rejected. Negative origins are not checked.
     */
    private static boolean validateDirtyRect(Rect dirtyRect, Size viewSize) {
        int viewWidth = viewSize.width();
        int viewHeight = viewSize.height();
        Point dirtyRectOrigin = dirtyRect.origin();
        Size dirtyRectSize = dirtyRect.size();
        return dirtyRectOrigin.x() <= viewWidth
                && dirtyRectOrigin.y() <= viewHeight
                && dirtyRectOrigin.x() + dirtyRectSize.width() <= viewWidth
                && dirtyRectOrigin.y() + dirtyRectSize.height() <= viewHeight;
    }

    @Override
    public void close() {
        // Detaches the paint callback set in the constructor; the canvas keeps the last image
        // drawn.
        webDialog.remove(PaintWebDialogCallback.class);
    }
}
