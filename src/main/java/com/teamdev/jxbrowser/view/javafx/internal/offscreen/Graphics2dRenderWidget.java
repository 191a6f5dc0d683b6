/*
 * Renders browser frames into a resizable JavaFX Canvas. The OnPaint callback copies each dirty
 * region into a shared MemoryImage under its lock and, while the widget is shown, queues paint()
 * on the FX thread. paint() draws the whole image scaled for the device and then reports onPainted
 * to the widget. show and hide attach and detach the view's accessibility node; hide also drops
 * the image, and show requests the last frame again. Web dialogs created by the browser become
 * Graphics2dWebDialogView children of the BrowserView, placed at their initial bounds, resized on
 * bound updates and removed on close.
 */
package com.teamdev.jxbrowser.view.javafx.internal.offscreen;

import com.teamdev.jxbrowser.browser.internal.AccessibilityNode;
import com.teamdev.jxbrowser.browser.internal.BrowserWidget;
import com.teamdev.jxbrowser.browser.internal.WebDialog;
import com.teamdev.jxbrowser.browser.internal.callback.CreateWebDialogCallback;
import com.teamdev.jxbrowser.browser.internal.callback.PaintCallback;
import com.teamdev.jxbrowser.browser.internal.rpc.CreateWebDialog;
import com.teamdev.jxbrowser.browser.internal.rpc.DialogBoundsUpdated;
import com.teamdev.jxbrowser.browser.internal.rpc.DialogClosed;
import com.teamdev.jxbrowser.browser.internal.rpc.Paint;
import com.teamdev.jxbrowser.browser.internal.rpc.PaintRequest;
import com.teamdev.jxbrowser.ui.Point;
import com.teamdev.jxbrowser.ui.internal.rpc.Rect;
import com.teamdev.jxbrowser.view.javafx.BrowserView;
import com.teamdev.jxbrowser.view.javafx.internal.HiDpi;

import javafx.application.Platform;
import javafx.beans.property.ReadOnlyDoubleProperty;
import javafx.event.EventType;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.canvas.Canvas;
import javafx.scene.canvas.GraphicsContext;
import javafx.scene.layout.StackPane;
import javafx.scene.transform.Affine;

import javax.annotation.CheckForNull;

/**
 * The widget that represents the Chromium browser view and renders the browser data using
 * a {@link Canvas}.
 */
public final class Graphics2dRenderWidget extends OffScreenRenderWidget<Canvas> {

    /**
     * Written by the paint callback and read on the FX thread; its own monitor guards both the
     * update and the drawing.
     */
    private final MemoryImage memoryImage = new MemoryImage();
    private final AccessibilityNode accessibleWebView;
    /**
     * Separate from the web view's node so that a dialog's accessibility entry can be removed when
     * it closes without touching the main view's entry.
     */
    private final AccessibilityNode accessibleWebDialog;

    /**
     * Creates a new widget.
     *
     * @param widget     the Browser Kernel {@link BrowserWidget} representor
     * @param browserView the parent Browser View
     */
    public Graphics2dRenderWidget(BrowserWidget widget, BrowserView browserView) {
        // The canvas wrapper is the content node that node() later returns and paint() draws into.
        super(widget, browserView, new ContentCanvas());
        this.accessibleWebView = AccessibilityNode.create(widget);
        this.accessibleWebDialog = AccessibilityNode.create(widget);
        widget.set(PaintCallback.class, new OnPaint());
        widget.set(CreateWebDialogCallback.class, params -> {
            WebDialog webDialog = new WebDialog(widget.browser(), params.getWebDialogId());
            Graphics2dWebDialogView webDialogView = new Graphics2dWebDialogView(webDialog);
            // All dialog wiring happens only when the content node is present; otherwise the
            // dialog view is created but never shown, and the response is still returned.
            node().ifPresent(node -> {
                // Every event dispatched to the dialog view is fired again on the content node, so
                // dialog input goes through the main view's handlers.
                webDialogView.addEventHandler(EventType.ROOT, node::fireEvent);
                Platform.runLater(() -> {
                    Rect initialBounds = params.getInitialBounds();
                    webDialogView.setSize(initialBounds.size());

                    Point origin = initialBounds.getOrigin();
                    // A top margin of origin y and a left margin of origin x with TOP_LEFT
                    // alignment put the dialog at its origin; for example, origin (40, 10) gives
                    // Insets(10, 0, 0, 40).
                    StackPane.setMargin(webDialogView, new Insets(origin.y(), 0, 0, origin.x()));
                    StackPane.setAlignment(webDialogView, Pos.TOP_LEFT);
                    browserView.getChildren().add(webDialogView);
                    // Forces an immediate layout pass so the new child is positioned without
                    // waiting for the next pulse.
                    browserView.layout();

                    window().findNativeId().ifPresent(parentViewId ->
                            accessibleWebDialog.add(parentViewId, parentViewId));
                });

                // Bound updates only resize the dialog; its margin, and so its position, stays as
                // first set.
                webDialog.on(DialogBoundsUpdated.class, event -> {
                    Platform.runLater(() -> {
                        Rect bounds = event.getBounds();
                        webDialogView.setSize(bounds.size());
                    });
                });
                // Reverses the setup: stops the dialog's painting, removes the event forwarding
                // and the child, then removes the dialog's accessibility entry.
                webDialog.on(DialogClosed.class, event -> {
                    Platform.runLater(() -> {
                        webDialogView.close();
                        webDialogView.removeEventHandler(EventType.ROOT, node::fireEvent);
                        browserView.getChildren().remove(webDialogView);
                        browserView.layout();
                        accessibleWebDialog.remove();
                    });
                });
            });
            // Returned at once, before the queued task adds the view on the FX thread.
            return CreateWebDialog.Response.newBuilder().build();
        });
    }

    @Override
    protected void close() {
        // Removes the two callbacks registered in the constructor before the base class finishes
        // closing.
        widget.remove(PaintCallback.class);
        widget.remove(CreateWebDialogCallback.class);
        super.close();
    }

    @Override
    protected void show() {
        // Does nothing when already shown or when the view is not yet in a window.
        if (isWidgetShown() || window() == null) {
            return;
        }
        super.show();
        // hide() drops the image, so the last frame is requested again; the queued paint draws
        // whatever image is held at that moment.
        widget.requestLastRenderedFrame();
        Platform.runLater(this::paint);
        window().findNativeId().ifPresent(parentViewId ->
                accessibleWebView.add(parentViewId, parentViewId));
    }

    @Override
    protected void hide() {
        if (!isWidgetShown()) {
            return;
        }
        super.hide();
        accessibleWebView.remove();
        // While hidden, OnPaint keeps updating the image but queues no paint, so the image is
        // cleared here rather than kept stale.
        memoryImage.reset();
    }

    @Override
    protected boolean trackSizeWhenHidden() {
        return false;
    }

    /**
     * Runs on the FX thread; the widget is notified through onPainted even when there is no node
     * or no image yet.
     */
    private void paint() {
        node().ifPresent(node -> {
            GraphicsContext graphics2d = node.getGraphicsContext2D();
            synchronized (memoryImage) {
                double deviceScaleFactor = memoryImage.getDeviceScaleFactor();
                // The image is in device pixels, so the transform is scaled by 1 / factor; for
                // example, factor 2.0 gives 0.5, and a 1600-pixel-wide image covers 800 canvas
                // units. Only the diagonal entries change, so any translation is kept.
                if (HiDpi.isPlatformDpiAware(deviceScaleFactor)) {
                    double scale = 1.0 / deviceScaleFactor;
                    Affine transform = graphics2d.getTransform();
                    transform.setMxx(scale);
                    transform.setMyy(scale);
                    graphics2d.setTransform(transform);
                }
                memoryImage.image()
                        .ifPresent(image -> {
                            // The whole image area is cleared and redrawn on every paint, whatever
                            // the dirty rectangle was.
                            graphics2d.clearRect(0, 0, image.getWidth(), image.getHeight());
                            graphics2d.drawImage(image,
                                    0, 0, image.getWidth(), image.getHeight());
                        });
            }
        });
        widget.onPainted();
    }

    private final class OnPaint implements PaintCallback {

        @Override
        @CheckForNull
        public Paint.Response on(Paint.Request params) {
            // Holding the lock during the update keeps the FX thread from drawing a partly written
            // image.
            synchronized (memoryImage) {
                PaintRequest request = params.getPaintRequest();
                memoryImage.updateImage(request.getViewSize(),
                        request.getDirtyRect(), request.getMemoryId(),
                        request.getScaleFactor());
            }
            // The image is updated even when hidden; only the drawing is skipped.
            if (isWidgetShown()) {
                Platform.runLater(Graphics2dRenderWidget.this::paint);
            }
            return Paint.Response.getDefaultInstance();
        }
    }

    /** The wrapper for the canvas used to paint off-screen content. */
    static final class ContentCanvas extends ContentNode<Canvas> {

        /**
         * The anonymous Canvas is made resizable: the parent's layout calls resize, which sets the
         * canvas size. A preferred size of 0 keeps it from inflating the layout, and an unbounded
         * maximum lets it fill the available space.
         */
        ContentCanvas() {
            super(new Canvas() {
                @Override
                public void resize(double width, double height) {
                    setWidth(width);
                    setHeight(height);
                }
                @Override public double maxWidth(double height) { return Double.MAX_VALUE; }
                @Override public double maxHeight(double width) { return Double.MAX_VALUE; }
                @Override public double prefWidth(double height) { return 0; }
                @Override public double prefHeight(double width) { return 0; }
                @Override public boolean isResizable() { return true; }
            });
        }

        @Override
        public ReadOnlyDoubleProperty heightProperty() {
            return toolkitNode().heightProperty();
        }

        @Override
        public ReadOnlyDoubleProperty widthProperty() {
            return toolkitNode().widthProperty();
        }

        @Override
        public double getHeight() {
            return toolkitNode().getHeight();
        }

        @Override
        public double getWidth() {
            return toolkitNode().getWidth();
        }
    }
}
