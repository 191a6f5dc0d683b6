/*
 * Shows web content in a native view fed by surface ids rather than bitmaps, inside an off-screen
 * widget whose node is a StackPane. The constructor registers three widget callbacks. Web dialog
 * creation builds a dialog view and shows it in the window's native view on the FX thread. Surface
 * and layer updates are passed to the NsView. show, hide and updateBounds keep the NsView placed
 * where the pane sits in the window's content area, as computed by getBounds. close removes the
 * dialog callback and closes the NsView before the base class closes.
 */
package com.teamdev.jxbrowser.view.javafx.internal.offscreen;

import com.teamdev.jxbrowser.browser.internal.BrowserWidget;
import com.teamdev.jxbrowser.browser.internal.WebDialog;
import com.teamdev.jxbrowser.browser.internal.callback.CreateWebDialogCallback;
import com.teamdev.jxbrowser.browser.internal.callback.UpdateLayerCallback;
import com.teamdev.jxbrowser.browser.internal.callback.UpdateSurfaceCallback;
import com.teamdev.jxbrowser.browser.internal.rpc.CreateWebDialog;
import com.teamdev.jxbrowser.browser.internal.rpc.UpdateLayer;
import com.teamdev.jxbrowser.browser.internal.rpc.UpdateSurface;
import com.teamdev.jxbrowser.ui.Point;
import com.teamdev.jxbrowser.ui.Rect;
import com.teamdev.jxbrowser.view.internal.mac.NsView;
import com.teamdev.jxbrowser.view.javafx.BrowserView;
import com.teamdev.jxbrowser.view.javafx.internal.window.FxPanel;
import com.teamdev.jxbrowser.view.javafx.internal.window.NativeAwareWindow;

import java.util.Optional;

import javafx.application.Platform;
import javafx.beans.property.ReadOnlyDoubleProperty;
import javafx.geometry.Point2D;
import javafx.geometry.Rectangle2D;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.layout.StackPane;
import javafx.stage.Window;

/**
 * Renders the Web Content View using the Native NSView OS widget.
 *
 * <p> Unlike the {@link Graphics2dRenderWidget}, it uses a native OS widget (NSView) to render
 * the web contents. This widget relies on the IOSurface {@code id} to render the content rather
 * than the bitmap buffer.
 */
public final class IoSurfaceRenderWidget
        extends OffScreenRenderWidget<StackPane> {

    private final NsView nsView;

    public IoSurfaceRenderWidget(BrowserWidget widget, BrowserView browserView) {
        // The ContentPane becomes the widget's node, so node() below yields its StackPane.
        super(widget, browserView, new ContentPane());
        this.nsView = new NsView(widget);

        // The dialog view is built when the request arrives, but it is shown later on the FX
        // thread and only if a window exists; the response is returned without waiting for that.
        widget.set(CreateWebDialogCallback.class, request -> {
            WebDialog webDialog = new WebDialog(widget.browser(), request.getWebDialogId());
            IoSurfaceWebDialogView webDialogView =
                    new IoSurfaceWebDialogView(widget, browserView, webDialog);
            Platform.runLater(() -> {
                NativeAwareWindow window = window();
                if (window != null) {
                    long nsViewId = window.nativeId();
                    webDialogView.show(nsViewId, request.getInitialBounds());
                }
            });
            return CreateWebDialog.Response.newBuilder()
                                           .build();
        });

        widget.set(UpdateSurfaceCallback.class, request -> {
            // The surface id and scale factor are passed to the NsView as received.
            nsView.updateSurface(request.getSurfaceId(), request.getScaleFactor());
            return UpdateSurface.Response.newBuilder()
                                         .build();
        });

        widget.set(UpdateLayerCallback.class, request -> {
            nsView.setNsViewLayer(request.getContextId(), request.getScaleFactor());
            return UpdateLayer.Response.newBuilder()
                                       .build();
        });
    }

    @Override
    protected void close() {
        widget.remove(CreateWebDialogCallback.class);
        nsView.close();
        super.close();
    }

    @Override
    protected void show() {
        // The guard makes a repeated show a no-op, so NsView.show is not called twice for one
        // showing.
        if (isWidgetShown()) {
            return;
        }
        super.show();
        NativeAwareWindow window = window();
        if (window != null) {
            Rectangle2D bounds = getBounds();
            // The casts truncate fractional bounds toward zero.
            Rect rect = Rect.of((int) bounds.getMinX(),
                    (int) bounds.getMinY(), (int) bounds.getWidth(), (int) bounds.getHeight());
            nsView.show(window.nativeId(), rect);
        }
        // Runs even when there is no window and the NsView was not shown.
        widget.attach(0L);
    }

    @Override
    public void hide() {
        if (!isWidgetShown()) {
            return;
        }
        // The NsView is hidden before the base class updates its own state.
        nsView.hide();
        super.hide();
    }

    @Override
    protected boolean trackSizeWhenHidden() {
        return true;
    }

    @Override
    public void updateBounds() {
        // The base bounds are updated first, then the NsView gets the same integer-truncated
        // rectangle that show uses.
        super.updateBounds();

        Rectangle2D bounds = getBounds();
        nsView.updateBounds(Rect.of((int) bounds.getMinX(),
                (int) bounds.getMinY(), (int) bounds.getWidth(), (int) bounds.getHeight()));
    }

    /**
     * Returns an empty rectangle at the origin when the node is absent, has no scene, or its scene
     * has no window. Otherwise the pane's screen origin minus the window position minus the
     * scene's offset in the window gives content-area coordinates. Example: pane at (310,240),
     * window at (300,200), scene at (8,30) gives (2,10), which FxPanel.inWindowPoint then adjusts.
     */
    private Rectangle2D getBounds() {
        Scene scene = getScene();
        if (scene == null) {
            return new Rectangle2D(0, 0, 0, 0);
        }
        Window window = scene.getWindow();
        Optional<StackPane> node = node();
        if (window == null || !node.isPresent()) {
            return new Rectangle2D(0, 0, 0, 0);
        }
        // Location of the pane relative to the window's content area.
        StackPane pane = node.get();
        Point2D widgetLocation = pane.localToScreen(0, 0);
        double sceneX = scene.getX();
        double sceneY = scene.getY();
        double windowX = window.getX();
        double windowY = window.getY();

        Point inWindow = Point.of(
                (int) (Math.round(widgetLocation.getX() - windowX - sceneX)),
                (int) (Math.round(widgetLocation.getY() - windowY - sceneY)));
        inWindow = FxPanel.inWindowPoint(window, pane.getHeight(), inWindow);

        // Only the position is converted; width and height come straight from the pane.
        return new Rectangle2D(inWindow.x(), inWindow.y(), pane.getWidth(), pane.getHeight());
    }

    private Scene getScene() {
        // Null when there is no node or the node is not in a scene; getBounds handles that case.
        return node().map(Node::getScene)
                     .orElse(null);
    }

    /**
     * Placeholder node whose size is delegated to the wrapped {@link StackPane}.
     */
    private static final class ContentPane extends ContentNode<StackPane> {

        ContentPane() {
            super(new StackPane());
        }

        /**
         * Size properties and values come from the wrapped StackPane, so layout code that reads
         * this node sees the pane's actual size.
         */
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
