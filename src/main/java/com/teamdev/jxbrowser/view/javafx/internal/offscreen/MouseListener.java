/*
 * Turns the JavaFX mouse events of one attached node into MouseInput events for the browser
 * widget. For each event, handle first asks the drag-and-drop bridge, then drops any event type
 * without an entry in TYPES. On a press, it ends any IME composition; then it converts the local
 * and screen points and dispatches. The Builder takes the widget when it is created and the other
 * collaborators through its setters. build does not check them, and handle uses the bridge, the
 * input methods and both point functions with no null check. attach registers the handler for
 * MouseEvent.ANY, and detach removes it.
 */
package com.teamdev.jxbrowser.view.javafx.internal.offscreen;

import com.teamdev.jxbrowser.browser.internal.BrowserWidget;
import com.teamdev.jxbrowser.ui.KeyModifiers;
import com.teamdev.jxbrowser.ui.MouseButton;
import com.teamdev.jxbrowser.ui.Point;
import com.teamdev.jxbrowser.ui.event.MouseInput;
import com.teamdev.jxbrowser.view.javafx.internal.dnd.DragAndDropBridge;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import javafx.event.EventHandler;
import javafx.event.EventType;
import javafx.scene.Node;
import javafx.scene.input.MouseEvent;

/**
 * Propagates the mouse events of the node to the browser widget.
 *
 * <p>Each event is first offered to the drag and drop, which takes the events that start
 * a drag.
 */
final class MouseListener implements EventHandler<MouseEvent> {

    /**
     * Filled once in the static block and only read after that. Any type that reaches handle with
     * no entry here, such as MOUSE_CLICKED or DRAG_DETECTED, maps to null and is ignored.
     */
    private static final Map<EventType<MouseEvent>, MouseInput.Type> TYPES = new HashMap<>();
    /**
     * A JavaFX button with no entry here maps to null, and that null goes into the MouseInput
     * unchanged.
     */
    private static final Map<javafx.scene.input.MouseButton, MouseButton> BUTTONS =
            new HashMap<>();

    static {
        TYPES.put(MouseEvent.MOUSE_PRESSED, MouseInput.Type.PRESSED);
        TYPES.put(MouseEvent.MOUSE_RELEASED, MouseInput.Type.RELEASED);
        TYPES.put(MouseEvent.MOUSE_MOVED, MouseInput.Type.MOVED);
        TYPES.put(MouseEvent.MOUSE_DRAGGED, MouseInput.Type.DRAGGED);
        TYPES.put(MouseEvent.MOUSE_ENTERED, MouseInput.Type.ENTERED);
        TYPES.put(MouseEvent.MOUSE_EXITED, MouseInput.Type.EXITED);
        BUTTONS.put(javafx.scene.input.MouseButton.NONE, MouseButton.NO_BUTTON);
        BUTTONS.put(javafx.scene.input.MouseButton.PRIMARY, MouseButton.PRIMARY);
        BUTTONS.put(javafx.scene.input.MouseButton.MIDDLE, MouseButton.MIDDLE);
        BUTTONS.put(javafx.scene.input.MouseButton.SECONDARY, MouseButton.SECONDARY);
    }

    private final BrowserWidget widget;
    private final DragAndDropBridge dnd;
    private final InputMethods inputMethods;
    /**
     * pointScale applies to both the local and the screen point; jfxPanelAdjustment applies only
     * to the local point, before it is scaled.
     */
    private final Function<Point, Point> pointScale;
    private final Function<Point, Point> jfxPanelAdjustment;
    /**
     * Set by attach and cleared by detach. Only the last attached node is kept, so detach removes
     * the handler from that node alone.
     */
    private Node node;

    static Builder newBuilder(BrowserWidget widget) {
        return new Builder(widget);
    }

    private MouseListener(Builder builder) {
        this.widget = builder.widget;
        this.dnd = builder.dnd;
        this.inputMethods = builder.inputMethods;
        this.pointScale = builder.pointScale;
        this.jfxPanelAdjustment = builder.jfxPanelAdjustment;
    }

    @Override
    public void handle(MouseEvent event) {
        // When the bridge returns true, the event belongs to drag and drop and the widget never
        // receives it.
        if (dnd.handleMouseEvent(event)) {
            return;
        }
        MouseInput.Type type = TYPES.get(event.getEventType());
        if (type == null) {
            return;
        }
        // A click in the page ends the text being composed.
        if (type == MouseInput.Type.PRESSED && inputMethods.isComposingImeText()) {
            inputMethods.cancelImeComposition(true);
        }
        // The coordinates are cut to int before the adjustment and the scaling: an x of 12.7
        // becomes 12, and then the two functions run in that order.
        Point location = pointScale.apply(
                jfxPanelAdjustment.apply(Point.of((int) event.getX(), (int) event.getY())));
        // Screen coordinates skip jfxPanelAdjustment, which only corrects points that are local to
        // the node.
        Point locationOnScreen =
                pointScale.apply(Point.of((int) event.getScreenX(), (int) event.getScreenY()));
        widget.dispatch(new MouseInput(type, location, locationOnScreen,
                                       BUTTONS.get(event.getButton()),
                                       event.getClickCount(),
                                       keyModifiers(event)));
    }

    private static KeyModifiers keyModifiers(MouseEvent event) {
        return KeyModifiers.newBuilder()
                           .altDown(event.isAltDown())
                           .shiftDown(event.isShiftDown())
                           .controlDown(event.isControlDown())
                           .metaDown(event.isMetaDown())
                           .build();
    }

    void attach(Node node) {
        this.node = node;
        this.node.addEventHandler(MouseEvent.ANY, this);
    }

    /**
     * Does nothing to any node if attach was never called, and leaves the listener ready to attach
     * again.
     */
    void detach() {
        if (node != null) {
            node.removeEventHandler(MouseEvent.ANY, this);
        }
        this.node = null;
    }

    /**
     * Only the widget is required when the builder is created. Every field left unset stays null
     * and reaches the listener that way.
     */
    static final class Builder {

        private final BrowserWidget widget;

        private DragAndDropBridge dnd;

        private InputMethods inputMethods;

        @SuppressWarnings("AssignmentOrReturnOfFieldWithMutableType")
        private Function<Point, Point> pointScale;

        @SuppressWarnings("AssignmentOrReturnOfFieldWithMutableType")
        private Function<Point, Point> jfxPanelAdjustment;

        private Builder(BrowserWidget widget) {
            this.widget = widget;
        }

        Builder dnd(DragAndDropBridge dnd) {
            this.dnd = dnd;
            return this;
        }

        Builder inputMethods(InputMethods inputMethods) {
            this.inputMethods = inputMethods;
            return this;
        }

        Builder pointScale(Function<Point, Point> pointScale) {
            this.pointScale = pointScale;
            return this;
        }

        Builder jfxPanelAdjustment(Function<Point, Point> jfxPanelAdjustment) {
            this.jfxPanelAdjustment = jfxPanelAdjustment;
            return this;
        }

        MouseListener build() {
            return new MouseListener(this);
        }
    }
}
