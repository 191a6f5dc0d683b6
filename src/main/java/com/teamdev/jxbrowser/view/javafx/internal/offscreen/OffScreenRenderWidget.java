/*
 * Adds the rendering node to the browser view, and wires input, focus, cursor, tooltip,
 * drag-and-drop and geometry listeners to it, but only while the view is visible on a window. It
 * tears all of that down again when visibility is lost. The constructor builds scene, tab,
 * ancestor and display trackers whose callbacks call show, hide and updateBounds as the view's
 * scene, window, tab, ancestors or display change. The isWidgetShown flag makes repeated show or
 * hide notifications harmless. updateBounds turns the node's screen position into window-relative
 * and screen bounds, scaling them down when the platform is not DPI aware. Closing the browser
 * detaches the trackers and hides the widget on the JavaFX thread.
 */
package com.teamdev.jxbrowser.view.javafx.internal.offscreen;

import com.teamdev.jxbrowser.browser.event.BrowserClosed;
import com.teamdev.jxbrowser.browser.event.internal.DropDownCreated;
import com.teamdev.jxbrowser.browser.event.internal.DropDownDeleted;
import com.teamdev.jxbrowser.browser.internal.BrowserWidget;
import com.teamdev.jxbrowser.browser.internal.NativeKeyboardListener;
import com.teamdev.jxbrowser.browser.internal.callback.AccessibilityRequestFocusCallback;
import com.teamdev.jxbrowser.browser.internal.rpc.AccessibilityRequestFocus;
import com.teamdev.jxbrowser.event.Subscription;
import com.teamdev.jxbrowser.internal.Display;
import com.teamdev.jxbrowser.logging.Logger;
import com.teamdev.jxbrowser.os.Environment;
import com.teamdev.jxbrowser.ui.Point;
import com.teamdev.jxbrowser.ui.Rect;
import com.teamdev.jxbrowser.ui.event.internal.rpc.NativeKeyEvent;
import com.teamdev.jxbrowser.ui.internal.Geometry;
import com.teamdev.jxbrowser.view.javafx.BrowserView;
import com.teamdev.jxbrowser.view.javafx.internal.AncestorsVisibilityTracker;
import com.teamdev.jxbrowser.view.javafx.internal.DisplayWatcher;
import com.teamdev.jxbrowser.view.javafx.internal.HiDpi;
import com.teamdev.jxbrowser.view.javafx.internal.NodeVisibility;
import com.teamdev.jxbrowser.view.javafx.internal.ParentTabTracker;
import com.teamdev.jxbrowser.view.javafx.internal.RenderWidget;
import com.teamdev.jxbrowser.view.javafx.internal.dnd.DragAndDropBridge;
import com.teamdev.jxbrowser.view.javafx.internal.window.FxPanel;
import com.teamdev.jxbrowser.view.javafx.internal.window.NativeAwareWindow;

import java.util.Optional;

import javafx.application.Platform;
import javafx.geometry.Point2D;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.input.MouseEvent;
import javafx.stage.Window;

/**
 * Attaches/detaches the {@link BrowserWidget} to the {@link BrowserView} depending on the
 * visibility of the view, its parent tab and its window.
 *
 * @param <N> the type of the toolkit {@link Node}.
 */
public abstract class OffScreenRenderWidget<N extends Node> implements RenderWidget<N> {

    /**
     * The {@link BrowserWidget} which is responsible for the rendering.
     */
    protected final BrowserWidget widget;

    private final BrowserView browserView;
    private final ContentNode<N> node;
    private final InputMethods inputMethods;
    private final DragAndDropBridge dnd;
    private final SceneTracker sceneTracker;
    private final DisplayWatcher displayWatcher;
    private final ParentTabTracker tabTracker;
    private final AncestorsVisibilityTracker ancestorsVisibilityTracker;
    private final FocusListener focusListener;
    private final KeyListener keyListener;
    private final NativeKeyboardListener nativeKeyboardListener;
    private final MouseListener mouseListener;
    private final ScrollListener scrollListener;
    private final SizeChangedListener sizeChangedListener;
    private final CursorListener cursorListener;
    private final TooltipListener tooltipListener;
    private final TakeFocusCallback takeFocusCallback;
    private final Subscription browserClosed;
    /**
     * Drop-down event subscriptions exist only on macOS; they are created in show and released in
     * hide.
     */
    private Subscription dropDownCreated;
    private Subscription dropDownDeleted;
    /**
     * Decides whether show attaches drag-and-drop to the node; it starts true and is toggled by
     * enableDragAndDrop and disableDragAndDrop.
     */
    private boolean isDndEnabled;
    /**
     * Guards against attaching the node and listeners twice or detaching them when they were never
     * attached.
     */
    private boolean isWidgetShown;

    OffScreenRenderWidget(BrowserWidget widget, BrowserView browserView, ContentNode<N> node) {
        this.widget = widget;
        this.browserView = browserView;
        this.node = node;

        // The window and scale factor are passed as method references, so InputMethods reads the
        // current values each time it needs them rather than the values at construction.
        inputMethods = new InputMethods(widget, this::window, this::scaleFactor);
        isDndEnabled = true;
        dnd = DragAndDropBridge
                .newBuilder(widget)
                .pointScale(this::scalePoint)
                .build();

        // The tab tracker is not attached here; the scene tracker calls reattach each time the
        // view gets a new non-null scene, so tab tracking follows the current scene.
        tabTracker = ParentTabTracker.newBuilder()
                                     .forNode(browserView)
                                     .whenTabSelected(this::show)
                                     .whenTabDeselected(this::onTabDeselected)
                                     .build();
        // When a window appears or disappears, the widget is shown or hidden. A window move
        // recomputes the bounds. Minimize and restore go straight to the widget.
        sceneTracker = SceneTracker.newBuilder()
                                   .forNode(browserView)
                                   .onSceneSwitched(tabTracker::reattach)
                                   .onWindowAppeared(this::show)
                                   .onWindowDisappeared(this::hide)
                                   .onWindowMoved(this::updateBounds)
                                   .onWindowMinimized(widget::minimize)
                                   .onWindowRestored(widget::restore)
                                   .build();
        displayWatcher = DisplayWatcher.newBuilder()
                                       .onDisplayChanged(this::updateDisplay)
                                       .build();
        ancestorsVisibilityTracker = AncestorsVisibilityTracker.newBuilder()
                                                               .browserView(browserView)
                                                               .onShow(this::show)
                                                               .onHide(this::hide)
                                                               .build();

        // Native key events are delivered to interceptNativeKeyEvent, which moves them onto the
        // JavaFX thread.
        nativeKeyboardListener = NativeKeyboardListener.create(widget, this::interceptNativeKeyEvent);
        mouseListener = MouseListener.newBuilder(widget)
                                     .dnd(dnd)
                                     .inputMethods(inputMethods)
                                     .pointScale(this::scalePoint)
                                     .jfxPanelAdjustment(this::adjustPointConsideringFxPanel)
                                     .build();
        scrollListener = ScrollListener.newBuilder(widget)
                                       .pointScale(this::scalePoint)
                                       .jfxPanelAdjustment(this::adjustPointConsideringFxPanel)
                                       .build();
        keyListener = new KeyListener(inputMethods, widget);
        focusListener = new FocusListener(widget, inputMethods);
        cursorListener = new CursorListener(widget);
        tooltipListener = new TooltipListener(widget);
        takeFocusCallback = new TakeFocusCallback(widget);
        sizeChangedListener = new SizeChangedListener(this::updateBounds);

        // This subscription is the only path that calls close and detaches the trackers.
        browserClosed = widget
                .browser()
                .on(BrowserClosed.class, event -> close());

        ancestorsVisibilityTracker.attach();
        sceneTracker.attach();
    }

    DisplayWatcher displayWatcher() {
        return displayWatcher;
    }

    protected void show() {
        // window() stays null until the scene tracker has found a window, so show does nothing
        // before that, when already shown, or while the view is not visible on its scene.
        if (!isWidgetShown && window() != null && NodeVisibility.isVisibleOnScene(browserView)) {
            Node toolkitNode = node.toolkitNode();
            configureNewNode(toolkitNode);
            // The node becomes a child of the view only while shown; hide removes it again.
            browserView.getChildren().add(toolkitNode);

            if (isDndEnabled) {
                dnd.attach(toolkitNode);
            }
            sceneTracker.startTrackingLocation();
            sceneTracker.startTrackingMinimizing();
            NativeAwareWindow window = window();
            displayWatcher.attach(window);
            inputMethods.attach(toolkitNode);
            sizeChangedListener.attach(node);
            focusListener.attach(toolkitNode);
            mouseListener.attach(toolkitNode);
            scrollListener.attach(toolkitNode);
            cursorListener.attach(toolkitNode);
            tooltipListener.attach(toolkitNode);
            takeFocusCallback.attach(toolkitNode);
            attachKeyboardListener(toolkitNode);

            // The native host window id is assigned before widget.show when the window can report
            // one; otherwise this step is skipped.
            window.findNativeId().ifPresent(widget::assignHostWindow);
            widget.show();

            // If the node already had focus before being shown, the widget is told now, because no
            // focus change event will come for it.
            if (toolkitNode.isFocused()) {
                widget.focus();
            }

            // Bounds are pushed once immediately, because a size or move event may never arrive
            // for a node that is already laid out.
            updateBounds();

            // On macOS, while a drop-down is open, the focus listener ignores unfocus. The flag is
            // cleared again when the drop-down is deleted.
            if (Environment.isMac()) {
                dropDownCreated = widget.on(DropDownCreated.class,
                                            event -> focusListener.skipUnfocus(true));
                dropDownDeleted = widget.on(DropDownDeleted.class,
                                            event -> focusListener.skipUnfocus(false));
            }

            // Requests focus for the node when the accessibility layer asks for it.
            if (Environment.isMac()) {
                widget.set(
                        AccessibilityRequestFocusCallback.class,
                        params -> {
                            // Focus is requested later on the JavaFX thread, yet the response
                            // reports it as acquired straight away.
                            if (!toolkitNode.isFocused()) {
                                Platform.runLater(toolkitNode::requestFocus);
                            }
                            return AccessibilityRequestFocus.Response.newBuilder()
                                                                     .setFocusAcquired(true)
                                                                     .build();
                        }
                );
            }
            // Set last, so that a call to show made from any callback above still sees the widget
            // as not shown.
            isWidgetShown = true;
        }
    }

    private void attachKeyboardListener(Node toolkitNode) {
        // Boolean.getBoolean is true only when the system property equals "true", ignoring case.
        // The native path needs the window's native id and otherwise falls back to JavaFX key
        // events with a warning.
        if (Boolean.getBoolean("jxbrowser.use.native.keyboard.input")) {
            Optional<Long> windowHandle = window().findNativeId();
            if (windowHandle.isPresent()) {
                // The native listener is started with the node's current focus state, because it
                // cannot see earlier focus events.
                nativeKeyboardListener.start(windowHandle.get(), toolkitNode.isFocused());
            } else {
                keyListener.attach(toolkitNode);
                Logger.warn("Failed to find the native window handle. " +
                            "Falling back to Java keyboard input.");
            }
        } else {
            keyListener.attach(toolkitNode);
        }
    }

    /**
     * The point is converted through FxPanel using the current window; when there is no window,
     * the point is returned unchanged.
     */
    private Point adjustPointConsideringFxPanel(Point fxPanelPosition) {
        NativeAwareWindow window = window();
        if (window != null) {
            return FxPanel.localPoint(window, fxPanelPosition);
        }
        return fxPanelPosition;
    }

    private void detachKeyboardListener() {
        // Mirrors attachKeyboardListener: whichever listener was started is stopped. When the
        // native listener is not active, the JavaFX key listener is detached.
        if (nativeKeyboardListener.isActive()) {
            nativeKeyboardListener.stop();
        } else {
            keyListener.detach();
        }
    }

    protected void hide() {
        // Returns early when not shown, so the listeners and the macOS subscriptions below are
        // only released after show has created them.
        if (!isWidgetShown) {
            return;
        }
        browserView.getChildren().remove(node.toolkitNode());
        displayWatcher.detach();
        dnd.detach();
        inputMethods.detach();
        takeFocusCallback.detach();
        focusListener.detach();
        mouseListener.detach();
        scrollListener.detach();
        detachKeyboardListener();
        // close runs hide after the browser is closed, so the widget is only hidden while it is
        // still open.
        if (!widget.isClosed()) {
            widget.hide();
        }
        sceneTracker.stopTrackingMinimizing();
        sceneTracker.stopTrackingLocation();
        // Subclasses can keep reacting to size changes while hidden; close detaches the size
        // listener in any case.
        if (!trackSizeWhenHidden()) {
            sizeChangedListener.detach();
        }
        cursorListener.detach();
        tooltipListener.detach();
        if (Environment.isMac()) {
            dropDownCreated.unsubscribe();
            dropDownDeleted.unsubscribe();
        }
        isWidgetShown = false;
    }

    protected boolean isWidgetShown() {
        return isWidgetShown;
    }

    private void onTabDeselected() {
        // Focus is dropped before hiding, so the widget does not keep focus for a tab that is no
        // longer selected.
        if (node.toolkitNode().isFocused()) {
            widget.unfocus();
        }
        hide();
    }

    public void enableDragAndDrop() {
        isDndEnabled = true;
        // Attaches immediately, even when the widget is not shown; show attaches again only when
        // the flag is set.
        if (node != null) {
            dnd.attach(node.toolkitNode());
        }
    }

    public void disableDragAndDrop() {
        isDndEnabled = false;
        dnd.detach();
    }

    protected abstract boolean trackSizeWhenHidden();

    protected void close() {
        // Unsubscribes at once so that a later BrowserClosed event cannot trigger close again. The
        // rest runs on the JavaFX application thread, where scene-graph changes such as removing
        // the node in hide must happen.
        browserClosed.unsubscribe();
        Platform.runLater(() -> {
            tabTracker.detach();
            sceneTracker.detach();
            ancestorsVisibilityTracker.detach();
            sizeChangedListener.detach();
            hide();
        });
    }

    /**
     * Called on every show, before the node is added to the view.
     */
    private void configureNewNode(Node node) {
        node.setFocusTraversable(true);
        requestFocusOnMousePressed(node);
        setUpMouseEventConsumer(node);
    }

    private void requestFocusOnMousePressed(Node node) {
        // The focus request is deferred to a later pulse of the JavaFX thread instead of being
        // made inside the press handler.
        node.setOnMousePressed(event -> Platform.runLater(node::requestFocus));
    }

    private void setUpMouseEventConsumer(Node node) {
        // Every mouse event reaching the node is consumed, so it does not keep propagating to the
        // view's ancestors.
        node.addEventHandler(MouseEvent.ANY, event -> event.consume());
    }

    /**
     * The display id is updated first, so that the bounds computed next use the new display's
     * scale factor.
     */
    private void updateDisplay(Display display) {
        widget.displayId(display.id());
        updateBounds();
    }

    protected NativeAwareWindow window() {
        return sceneTracker.window();
    }

    /**
     * Taken from the display the watcher currently reports, so it changes when the window moves to
     * another display.
     */
    private double scaleFactor() {
        return displayWatcher.display().scaleFactor();
    }

    /**
     * Updates bounds of the widget according to the location of the node on the screen.
     */
    protected void updateBounds() {
        // Bounds are skipped for a zero or negative size (after truncation to int) and for a node
        // without a scene. For example, a node at screen (500, 300) in a window at (400, 200)
        // whose scene starts at (8, 31) gets the in-window point (92, 69) before the FxPanel
        // adjustment.
        if (node == null) {
            return;
        }
        int width = (int) node.getWidth();
        int height = (int) node.getHeight();
        N toolkitNode = node.toolkitNode();
        Scene scene = toolkitNode.getScene();

        if (width <= 0 || height <= 0 || scene == null) {
            return;
        }
        // The node's top-left corner in screen coordinates; the window and scene offsets below
        // turn it into a position inside the scene.
        Point2D widgetLocation = toolkitNode.localToScreen(0, 0);
        double screenX = widgetLocation.getX();
        double screenY = widgetLocation.getY();
        double sceneX = scene.getX();
        double sceneY = scene.getY();
        Window window = scene.getWindow();
        double windowX = window.getX();
        double windowY = window.getY();
        // Location of the node relative to the top left of the scene. OS decorations are
        // subtracted from the screen coordinates.
        Point inWindow = Point.of((int) Math.round(screenX - windowX - sceneX),
                                  (int) Math.round(screenY - windowY - sceneY));
        // FxPanel adjusts the in-window point using the window and the node's height.
        inWindow = FxPanel.inWindowPoint(window, node.getHeight(), inWindow);
        Rect boundsInWindow = Geometry.newRect(inWindow.x(), inWindow.y(), width, height);
        Rect boundsInScreen = Geometry.newRect(screenX, screenY, width, height);
        // On a platform that is not DPI aware, both rectangles go through Geometry.scaleDown with
        // the display's scale factor; otherwise they are used as computed.
        if (!HiDpi.isPlatformDpiAware(scaleFactor())) {
            boundsInWindow = Geometry.scaleDown(boundsInWindow, scaleFactor());
            boundsInScreen = Geometry.scaleDown(boundsInScreen, scaleFactor());
        }
        widget.bounds(boundsInWindow, boundsInScreen);
    }

    /**
     * Same scaling rule as updateBounds, applied to single points from mouse, scroll and
     * drag-and-drop events.
     */
    private Point scalePoint(Point point) {
        if (!HiDpi.isPlatformDpiAware(scaleFactor())) {
            point = Geometry.scaleDown(point, scaleFactor());
        }
        return point;
    }

    private void interceptNativeKeyEvent(NativeKeyEvent keyEvent) {
        // Native key events are dispatched on the JavaFX thread, through Platform.runLater.
        Platform.runLater(() -> widget.dispatch(keyEvent));
    }

    @Override
    public Optional<N> node() {
        // Returns an empty Optional only when no content node was given to the constructor.
        if (node != null) {
            return Optional.of(node.toolkitNode());
        }
        return Optional.empty();
    }
}
