/*
 * Converts JavaFX scroll events on the attached node into MouseWheel events and dispatches them to
 * the browser widget. The local point is first adjusted for FxPanel and then scaled, while the
 * screen point is only scaled; both functions come from the builder. When the event carries text
 * scroll units, the pixel deltas are multiplied by the size of the text deltas. Events reach the
 * widget only between attach and detach.
 */
package com.teamdev.jxbrowser.view.javafx.internal.offscreen;

import com.teamdev.jxbrowser.browser.internal.BrowserWidget;
import com.teamdev.jxbrowser.ui.KeyModifiers;
import com.teamdev.jxbrowser.ui.Point;
import com.teamdev.jxbrowser.ui.ScrollType;
import com.teamdev.jxbrowser.ui.event.MouseWheel;

import java.util.function.Function;

import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.input.ScrollEvent;

/**
 * Propagates scroll events of the node to the browser widget as mouse wheel events.
 */
final class ScrollListener implements EventHandler<ScrollEvent> {

    private final BrowserWidget widget;
    private final Function<Point, Point> pointScale;
    private final Function<Point, Point> jfxPanelAdjustment;
    /**
     * Set by attach and cleared by detach, so detach knows which node to remove the handler from.
     */
    private Node node;

    static Builder newBuilder(BrowserWidget widget) {
        return new Builder(widget);
    }

    private ScrollListener(BrowserWidget widget,
                           Function<Point, Point> jfxPanelAdjustment,
                           Function<Point, Point> pointScale) {
        this.widget = widget;
        this.jfxPanelAdjustment = jfxPanelAdjustment;
        this.pointScale = pointScale;
    }

    @Override
    public void handle(ScrollEvent event) {
        double deltaX = event.getDeltaX();
        double deltaY = event.getDeltaY();
        // For example, a deltaY of 40 with a textDeltaY of -3 becomes 120. The absolute value
        // keeps the sign of the pixel delta.
        if (event.getTextDeltaXUnits() != ScrollEvent.HorizontalTextScrollUnits.NONE) {
            // Multiply deltas by abs mouse wheel text delta.
            deltaX *= Math.abs(event.getTextDeltaX());
            deltaY *= Math.abs(event.getTextDeltaY());
        }
        // Every wheel event is sent as a unit scroll, with float deltas.
        MouseWheel mouseWheel = MouseWheel.newBuilder(localPointOf(event))
                                          .locationOnScreen(pointScale.apply(
                                                  Point.of((int) event.getScreenX(),
                                                           (int) event.getScreenY())))
                                          .deltaX((float) deltaX)
                                          .deltaY((float) deltaY)
                                          .scrollType(ScrollType.UNIT_SCROLL)
                                          .keyModifiers(keyModifiers(event))
                                          .build();
        widget.dispatch(mouseWheel);
    }

    /**
     * Copies the Alt, Shift, Control and Meta states of the event.
     */
    private KeyModifiers keyModifiers(ScrollEvent event) {
        return KeyModifiers.newBuilder()
                           .altDown(event.isAltDown())
                           .shiftDown(event.isShiftDown())
                           .controlDown(event.isControlDown())
                           .metaDown(event.isMetaDown())
                           .build();
    }

    /**
     * Coordinates are truncated to int, so 10.7 becomes 10. The FxPanel adjustment is applied
     * before scaling.
     */
    private Point localPointOf(ScrollEvent event) {
        Point point = Point.of((int) event.getX(), (int) event.getY());
        Point adjusted = jfxPanelAdjustment.apply(point);
        return pointScale.apply(adjusted);
    }

    /**
     * The handler is registered for every scroll event type.
     */
    void attach(Node node) {
        this.node = node;
        this.node.addEventHandler(ScrollEvent.ANY, this);
    }

    void detach() {
        // Without a node there is nothing to remove, and the field is cleared either way.
        if (node != null) {
            node.removeEventHandler(ScrollEvent.ANY, this);
        }
        this.node = null;
    }

    /**
     * Both functions must be set; an unset one stays null and fails on the first scroll event.
     */
    static final class Builder {

        private final BrowserWidget widget;

        @SuppressWarnings("AssignmentOrReturnOfFieldWithMutableType")
        private Function<Point, Point> jfxPanelAdjustment;

        @SuppressWarnings("AssignmentOrReturnOfFieldWithMutableType")
        private Function<Point, Point> pointScale;

        private Builder(BrowserWidget widget) {
            this.widget = widget;
        }

        Builder jfxPanelAdjustment(Function<Point, Point> jfxPanelAdjustment) {
            this.jfxPanelAdjustment = jfxPanelAdjustment;
            return this;
        }

        Builder pointScale(Function<Point, Point> pointScale) {
            this.pointScale = pointScale;
            return this;
        }

        ScrollListener build() {
            return new ScrollListener(widget,
                                      jfxPanelAdjustment,
                                      pointScale);
        }
    }
}
