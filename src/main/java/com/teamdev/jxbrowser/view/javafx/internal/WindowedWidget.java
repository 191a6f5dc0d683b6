/*
 * Embeds a browser's native window in a JavaFX layout. The node adds itself to the given
 * BrowserView and then follows its scene, that scene's window, and the window's position,
 * visibility, iconified state and display. It forwards size, position, focus and visibility to the
 * BrowserWidget. A scene change runs setScene, which calls setWindow, which calls hide on the old
 * window and show on the new one. show registers the size and focus listeners and the take-focus
 * callback, then asks the widget to attach to the window's native id; onAttached shows the widget
 * and pushes bounds. The state field makes repeated show and hide calls do nothing.
 */
package com.teamdev.jxbrowser.view.javafx.internal;

import com.teamdev.jxbrowser.browser.event.FocusGained;
import com.teamdev.jxbrowser.browser.internal.BrowserWidget;
import com.teamdev.jxbrowser.browser.internal.callback.TakeFocusCallback;
import com.teamdev.jxbrowser.browser.internal.rpc.BrowserClosed;
import com.teamdev.jxbrowser.browser.internal.rpc.TakeFocus;
import com.teamdev.jxbrowser.deps.com.google.common.base.Preconditions;
import com.teamdev.jxbrowser.event.Subscription;
import com.teamdev.jxbrowser.internal.Display;
import com.teamdev.jxbrowser.internal.rpc.Protobuf;
import com.teamdev.jxbrowser.os.Environment;
import com.teamdev.jxbrowser.ui.Point;
import com.teamdev.jxbrowser.ui.Rect;
import com.teamdev.jxbrowser.ui.Size;
import com.teamdev.jxbrowser.ui.internal.Geometry;
import com.teamdev.jxbrowser.view.javafx.BrowserView;
import com.teamdev.jxbrowser.view.javafx.internal.window.FxPanel;
import com.teamdev.jxbrowser.view.javafx.internal.window.NativeAwareWindow;

import java.util.Optional;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.geometry.Point2D;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.layout.StackPane;
import javafx.scene.transform.Transform;
import javafx.stage.Stage;
import javafx.stage.Window;

/**
 * It represents Browser inside its native window.
 */
public class WindowedWidget extends StackPane implements RenderWidget<WindowedWidget> {

    /**
     * Receives every native-side request from this node: attach, show, hide, bounds, focus,
     * minimize and restore.
     */
    private final BrowserWidget widget;
    private final BrowserView browserView;
    /**
     * Cancelled in close, so a closed browser stops delivering the event.
     */
    private final Subscription browserClosed;
    private final ParentTabTracker parentTabTracker;
    private final DisplayWatcher displayWatcher;
    private final FocusListener focusListener;
    private final SceneChangeListener sceneChangeListener;
    private final WindowShowingListener windowShowingListener;
    private final WindowLocationListener windowLocationListener;
    private final SizeChangedListener widthListener;
    private final SizeChangedListener heightListener;
    private final AncestorsVisibilityTracker ancestorsVisibilityTracker;
    private final SceneWindowListener sceneWindowListener;
    private final WindowIconifiedListener windowIconifiedListener;
    private final SceneBasedPositionListener sceneBasedPositionListener;
    private final GlobalFocusOwnerListener globalFocusOwnerListener;
    /**
     * Set to ATTACHED at the end of show and back to DETACHED by hide; it starts DETACHED so the
     * first show runs.
     */
    private State state;
    /**
     * The scene most recently applied by setScene. It can lag behind sceneProperty because that
     * update is posted with Platform.runLater.
     */
    private Scene scene;
    private Subscription focusGained;
    /**
     * Wraps the current scene's window and supplies the native id used by attach; null while there
     * is no scene or window.
     */
    private NativeAwareWindow window;
    /**
     * A new instance is created on each show and its native listeners are removed in hide.
     */
    private FxOnScreenKeyboard onScreenKeyboard;

    public WindowedWidget(BrowserWidget widget, BrowserView browserView) {
        this.widget = widget;
        this.browserView = browserView;

        state = State.DETACHED;
        focusListener = new FocusListener();
        widthListener = new SizeChangedListener();
        heightListener = new SizeChangedListener();
        sceneWindowListener = new SceneWindowListener();
        windowLocationListener = new WindowLocationListener();
        windowShowingListener = new WindowShowingListener();
        globalFocusOwnerListener = new GlobalFocusOwnerListener();
        sceneChangeListener = new SceneChangeListener();
        sceneBasedPositionListener = new SceneBasedPositionListener();
        windowIconifiedListener = new WindowIconifiedListener();
        // Shows or hides the browser when the tab containing this node is selected or deselected.
        parentTabTracker = ParentTabTracker.newBuilder()
                                           .forNode(this)
                                           .whenTabSelected(this::show)
                                           .whenTabDeselected(this::hide)
                                           .build();
        // Hides the browser while an ancestor of the view is invisible and shows it again when all
        // ancestors are visible.
        ancestorsVisibilityTracker = AncestorsVisibilityTracker.newBuilder()
                                                               .browserView(browserView)
                                                               .onShow(this::show)
                                                               .onHide(this::hide)
                                                               .build();
        // Reports display changes to onDisplayChanged so the widget gets the new display id and
        // fresh bounds.
        displayWatcher = DisplayWatcher.newBuilder()
                                       .onDisplayChanged(this::onDisplayChanged)
                                       .build();

        // The node must be able to take focus, because FocusGained from the browser calls
        // requestFocus on it.
        setFocusTraversable(true);
        ancestorsVisibilityTracker.attach();
        sceneProperty().addListener(sceneChangeListener);
        localToSceneTransformProperty().addListener(sceneBasedPositionListener);
        // The event handler only posts close to the FX thread, so the teardown runs there.
        browserClosed = widget.browser()
                              .on(BrowserClosed.class,
                                  event -> Platform.runLater(this::close));
        // When the view is already in a scene, this fires sceneChangeListener, which starts the
        // whole scene-to-window-to-attach chain.
        browserView.getChildren().add(this);
    }

    @Override
    public Optional<WindowedWidget> node() {
        return Optional.of(this);
    }

    /**
     * Removes the node, hides the browser and unregisters every listener and subscription added in
     * the constructor, setScene and setWindow.
     */
    private void close() {
        browserView.getChildren().remove(this);
        hide();
        sceneProperty().removeListener(sceneChangeListener);
        localToSceneTransformProperty().removeListener(sceneBasedPositionListener);
        parentTabTracker.detach();
        removeSceneListeners();
        removeWindowListeners();
        ancestorsVisibilityTracker.detach();
        browserClosed.unsubscribe();
        // On Windows, native focus is given back to the host window on a later FX pulse.
        if (Environment.isWindows()) {
            Platform.runLater(this::reFocusNativeWindow);
        }
    }

    private void setFocus(boolean focus) {
        if (focus) {
            widget.focus();
        } else {
            widget.unfocus();
        }
    }

    /**
     * Returns early when already attached or not visible, so the repeated calls from the tab
     * tracker, the visibility tracker and the window-showing listener are harmless.
     */
    private void show() {
        if (state == State.ATTACHED || NodeVisibility.isNotVisible(this)) {
            return;
        }
        heightProperty().addListener(heightListener);
        widthProperty().addListener(widthListener);
        focusedProperty().addListener(focusListener);
        // A browser-side focus gain becomes an FX focus request, which fires focusListener and in
        // turn calls widget.focus.
        focusGained = widget.browser()
                            .on(FocusGained.class,
                                (event) -> Platform.runLater(this::requestFocus));
        // When the native side hands focus back, traversal to the next FX node runs later on the
        // FX thread. The response is returned at once and does not wait for the traversal.
        widget.set(TakeFocusCallback.class,
                   request -> {
                       Platform.runLater(() -> FocusTraversal.traverseFocus(this, request));
                       return TakeFocus.Response.newBuilder()
                                                .setTake(Protobuf.empty())
                                                .build();
                   });
        attach();
        state = State.ATTACHED;

        onScreenKeyboard = FxOnScreenKeyboard.newInstance(window);
        onScreenKeyboard.addNativeListeners();
    }

    /**
     * Does nothing when already detached. Otherwise it undoes what show registered and hides the
     * native widget unless the browser is closed.
     */
    private synchronized void hide() {
        if (state == State.DETACHED) {
            return;
        }
        unregisterWidgetListeners();
        widget.remove(TakeFocusCallback.class);
        if (!widget.isClosed()) {
            widget.hide();
        }
        state = State.DETACHED;

        onScreenKeyboard.removeNativeListeners();
    }

    private void unregisterWidgetListeners() {
        focusedProperty().removeListener(focusListener);
        widthProperty().removeListener(widthListener);
        heightProperty().removeListener(heightListener);
        // focusGained stays null until the first show, so the check guards hide paths reached
        // before any show.
        if (focusGained != null) {
            focusGained.unsubscribe();
        }
    }

    /**
     * Native detaching is done only on Linux; it is called after hide when the window stops
     * showing.
     */
    private void detach() {
        if (Environment.isLinux()) {
            widget.detach();
        }
    }

    /**
     * The size is truncated to whole pixels; for example, 800.6 by 600.4 becomes 800 by 600. It is
     * scaled down by the display factor when the platform is not DPI aware.
     */
    private void attach() {
        if (NodeVisibility.isNotVisible(this)) {
            return;
        }
        Size initialSize = Size.of((int) getWidth(), (int) getHeight());
        double scaleFactor = displayWatcher.display()
                                           .scaleFactor();
        if (!HiDpi.isPlatformDpiAware(scaleFactor)) {
            initialSize = Geometry.scaleDown(initialSize, scaleFactor);
        }
        widget.attach(window.nativeId(), this::onAttached, this::onAttachFailed, initialSize);
    }

    /**
     * Runs on the FX thread and shows the widget only if the node is still visible on a scene at
     * that point, then refreshes the display state and the bounds.
     */
    private void onAttached() {
        Platform.runLater(() -> {
            if (NodeVisibility.isVisibleOnScene(this)) {
                widget.show();
                displayWatcher.notifyWindowStateChanged();
                notifyBoundsUpdated();
            }
        });
    }

    /**
     * A failed attach tears the node down the same way a closed browser does.
     */
    private void onAttachFailed() {
        Platform.runLater(this::close);
    }

    private void notifyBoundsUpdated() {
        if (NodeVisibility.isNotVisible(this)) {
            return;
        }
        // The size is measured in scene coordinates, so transforms count; for example, a 400 by
        // 300 node under a 1.5 scale gives 600 by 450.
        Point2D scaledSize = localToScene(getWidth(), getHeight())
                .subtract(localToScene(0, 0));
        int width = (int) scaledSize.getX();
        int height = (int) scaledSize.getY();

        Scene scene = getScene();
        // Nothing is sent for an empty or negative size or when the node has no scene.
        if (width <= 0 || height <= 0 || scene == null) {
            return;
        }
        Point2D widgetLocation = localToScreen(0, 0);
        double screenX = widgetLocation.getX();
        double screenY = widgetLocation.getY();
        double sceneX = scene.getX();
        double sceneY = scene.getY();
        Window window = scene.getWindow();
        double windowX = window.getX();
        double windowY = window.getY();
        // The position inside the window is the node's screen position minus the window's position
        // minus the scene's offset within the window; for example, screen (250,180), window
        // (100,50) and scene (8,30) give (142,100).
        Point inWindow = Point.of((int) Math.round(screenX - windowX - sceneX),
                                  (int) Math.round(screenY - windowY - sceneY));
        inWindow = adjustForFxPanel(window, inWindow);
        Rect boundsInWindow = Geometry.newRect(inWindow.x(), inWindow.y(), width, height);
        Rect boundsInScreen = Geometry.newRect(screenX, screenY, width, height);
        // When no display is known, the bounds are sent unscaled.
        Display display = displayWatcher.display();
        if (display != null) {
            double scaleFactor = display.scaleFactor();
            if (!HiDpi.isPlatformDpiAware(scaleFactor)) {
                boundsInWindow = Geometry.scaleDown(boundsInWindow, scaleFactor);
                boundsInScreen = Geometry.scaleDown(boundsInScreen, scaleFactor);
            }
        }
        widget.bounds(boundsInWindow, boundsInScreen);
    }

    /**
     * When the window is hosted in an FxPanel, the point is converted to that panel's AWT
     * coordinates; otherwise it is returned as is.
     */
    private Point adjustForFxPanel(Window window, Point absolutePoint) {
        return FxPanel.findFor(window)
                      .map(fxPanel -> fxPanel.toAwtCoordinates(absolutePoint))
                      .orElse(absolutePoint);
    }

    /**
     * The iconified listener is added only when the toolkit window is a Stage, the only window
     * type with that property.
     */
    private void addWindowListeners() {
        if (window != null) {
            Window toolkitWindow = window.toolkitWindow();
            toolkitWindow.xProperty().addListener(windowLocationListener);
            toolkitWindow.yProperty().addListener(windowLocationListener);
            toolkitWindow.showingProperty().addListener(windowShowingListener);
            if (toolkitWindow instanceof Stage) {
                ((Stage) toolkitWindow).iconifiedProperty()
                                       .addListener(windowIconifiedListener);
            }
            displayWatcher.attach(this.window);
        }
    }

    private void removeWindowListeners() {
        if (window != null) {
            Window toolkitWindow = window.toolkitWindow();
            toolkitWindow.xProperty().removeListener(windowLocationListener);
            toolkitWindow.yProperty().removeListener(windowLocationListener);
            toolkitWindow.showingProperty().removeListener(windowShowingListener);
            if (toolkitWindow instanceof Stage) {
                ((Stage) toolkitWindow).iconifiedProperty()
                                       .removeListener(windowIconifiedListener);
            }
            displayWatcher.detach();
        }
    }

    /**
     * The old window is fully released (listeners, native wrapper, hide) before the new one is
     * wrapped, and show then attaches to the new native window; null only clears the field.
     */
    private void setWindow(Window newWindow) {
        if (window != null) {
            removeWindowListeners();
            window.detach();
            hide();
        }
        if (newWindow != null) {
            window = NativeAwareWindow.newInstance(newWindow);
            addWindowListeners();
            show();
        } else {
            window = null;
        }
    }

    private void addSceneListeners() {
        if (scene != null) {
            scene.focusOwnerProperty().addListener(globalFocusOwnerListener);
            scene.windowProperty().addListener(sceneWindowListener);
        }
    }

    private void removeSceneListeners() {
        if (scene != null) {
            scene.focusOwnerProperty().removeListener(globalFocusOwnerListener);
            scene.windowProperty().removeListener(sceneWindowListener);
        }
    }

    /**
     * A new display can have a different scale factor, so the bounds are recomputed after sending
     * the new id.
     */
    private void onDisplayChanged(Display display) {
        widget.displayId(display.id());
        notifyBoundsUpdated();
    }

    private void reFocusNativeWindow() {
        // Fails with an IllegalStateException if it is called on any platform other than Windows.
        Preconditions.checkState(Environment.isWindows());
        if (window != null) {
            window.focusNatively();
        }
    }

    private enum State {
        ATTACHED, DETACHED
    }

    private class SceneChangeListener implements ChangeListener<Scene> {
        @Override
        public void changed(ObservableValue<? extends Scene> observable, Scene oldValue,
                Scene newValue) {
            // The scene update is posted to the FX thread rather than run inside the listener.
            Platform.runLater(() -> setScene(newValue));
        }

        private void setScene(Scene newScene) {
            if (scene != null) {
                // On Windows, leaving a scene while focused returns focus to the native window
                // before everything tied to the old scene is released.
                if (newScene == null && Environment.isWindows() && isFocused()) {
                    reFocusNativeWindow();
                }
                parentTabTracker.detach();
                removeSceneListeners();
                setWindow(null);
            }

            scene = newScene;

            if (scene != null) {
                parentTabTracker.attach();
                addSceneListeners();
                setWindow(scene.getWindow());
            }
        }
    }

    private class FocusListener implements ChangeListener<Boolean> {
        @Override
        public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue,
                Boolean focus) {
            // Forwards FX focus changes to the native browser, which starts with show and stops
            // with hide.
            setFocus(focus);
        }
    }

    private class SizeChangedListener implements ChangeListener<Number> {
        @Override
        public void changed(
                ObservableValue<? extends Number> observable, Number oldValue, Number newValue) {
            notifyBoundsUpdated();
        }
    }

    private class WindowShowingListener implements ChangeListener<Boolean> {
        @Override
        public void changed(
                ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
            // A hidden window hides the browser and then detaches it natively, which happens on
            // Linux only.
            if (newValue) {
                show();
            } else {
                hide();
                detach();
            }
        }
    }

    private class WindowLocationListener implements ChangeListener<Number> {
        @Override
        public void changed(
                ObservableValue<? extends Number> observable, Number oldValue, Number newValue) {
            // Moving the window moves the widget on screen, so its bounds are re-sent.
            notifyBoundsUpdated();
        }
    }

    private class SceneWindowListener implements ChangeListener<Window> {
        @Override
        public void changed(ObservableValue<? extends Window> observable, Window oldValue,
                Window newValue) {
            // A new window for the same scene replaces the old one through setWindow.
            setWindow(newValue);
        }
    }

    /**
     * Tracks position changes that are not accompanied by Window's position/size changes.
     */
    private class SceneBasedPositionListener implements ChangeListener<Transform> {

        /**
         * Skips the update when the node or its parent is not inside a parent chain, when there is
         * no window, or when the parent's screen position has NaN coordinates.
         */
        @Override
        public void changed(ObservableValue<? extends Transform> observable, Transform oldValue,
                Transform newValue) {
            if (getScene() == null || isDetachedFromScene()) {
                return;
            }
            if (getScene().getWindow() == null) {
                return;
            }
            Point2D parentPosition = getParent().localToScreen(0, 0);
            if (Double.isNaN(parentPosition.getX()) || Double.isNaN(parentPosition.getY())) {
                return;
            }
            notifyBoundsUpdated();
        }

        private boolean isDetachedFromScene() {
            Parent view = getParent();
            // True when there is no parent or when the parent, normally the view, has no parent
            // itself.
            return view == null || view.getParent() == null;
        }
    }

    private class WindowIconifiedListener implements ChangeListener<Boolean> {

        /**
         * Set on minimize so that restore runs only for a browser that was attached at that
         * moment.
         */
        private boolean wasAttachedAtMinimize;

        @Override
        public void changed(ObservableValue<? extends Boolean> observable, Boolean wasIconified,
                Boolean isIconified) {
            if (isIconified) {
                wasAttachedAtMinimize = state == State.ATTACHED;
                if (wasAttachedAtMinimize) {
                    minimize();
                }
            } else {
                if (wasAttachedAtMinimize) {
                    restore();
                }
            }
        }

        /**
         * On Linux, the node is shown again before restoring because minimize hid it there.
         */
        private void restore() {
            if (Environment.isLinux()) {
                show();
            }
            widget.restore();
        }

        /**
         * On Linux, the node is also hidden, so the native widget is removed along with the
         * minimize.
         */
        private void minimize() {
            if (Environment.isLinux()) {
                hide();
            }
            widget.minimize();
        }
    }

    /**
     * Reacts when focus moves from this widget to a non-widget node.
     */
    private class GlobalFocusOwnerListener implements ChangeListener<Node> {

        @Override
        public void changed(ObservableValue<? extends Node> observable, Node oldValue,
                Node newValue) {
            // While the FX window still has focus, Windows gets native focus back on the host
            // window, and Linux gets an FX focus request on that window.
            if (oldValue instanceof WindowedWidget && !(newValue instanceof WindowedWidget)) {
                if (Environment.isWindows()) {
                    Scene scene = WindowedWidget.this.getScene();
                    if (scene != null && scene.getWindow().isFocused()) {
                        reFocusNativeWindow();
                    }
                }
                if (Environment.isLinux()) {
                    Scene scene = WindowedWidget.this.getScene();
                    if (scene != null && scene.getWindow().isFocused()) {
                        scene.getWindow().requestFocus();
                    }
                }
            }
        }
    }
}
