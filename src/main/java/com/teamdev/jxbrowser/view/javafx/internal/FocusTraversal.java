package com.teamdev.jxbrowser.view.javafx.internal;

import com.teamdev.jxbrowser.browser.internal.rpc.TakeFocus;

import javafx.application.Platform;
import javafx.event.EventType;
import javafx.scene.Node;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;

/**
 * Emulates a <b>focus traversal</b> for the given {@link Node}.
 *
 * <p>The focus traversal is emulated by firing synthetic Tab key events on the node,
 * so JavaFX could react on it accordingly.
 */
public final class FocusTraversal {

    /**
     * An event text is used to recognize events generated internally to emulate focus traversal.
     */
    private static final String TRAVERSAL_EVENT_TEXT = "jxbrowser-traversal-event";

    private FocusTraversal() {
        // Prevent instantiation
    }

    /**
     * Emulates focus traversal of the specified {@code node}.
     *
     * @param node    a node to fire the traversal events on
     * @param request focus traversal request from the native side
     */
    public static void traverseFocus(Node node, TakeFocus.Request request) {
        // The events are fired later on the FX application thread, not in the caller's thread.
        Platform.runLater(() -> {
            // A request for the previous component becomes Shift+Tab, and one for the next becomes
            // a plain Tab.
            boolean shiftDown = !request.getFocusNextComponent();
            // A press followed by a release, both with the same Shift state, forms one complete
            // keystroke.
            node.fireEvent(tabEvent(node, KeyEvent.KEY_PRESSED, shiftDown));
            node.fireEvent(tabEvent(node, KeyEvent.KEY_RELEASED, shiftDown));
        });
    }

    /**
     * Verifies if the specified {@code KeyEvent} was created internally as traversal event.
     *
     * @param event the event to verify
     * @return {@code true} if event was created in order to emulate focus
     * traversal, {@code false} otherwise
     */
    public static boolean isTraversalEvent(KeyEvent event) {
        // Both the marker text and the TAB code must match, so real Tab presses are not taken for
        // synthetic ones.
        boolean isTraversalEvent = event.getText().equals(TRAVERSAL_EVENT_TEXT);
        boolean isTab = event.getCode() == KeyCode.TAB;
        return isTab && isTraversalEvent;
    }

    private static KeyEvent tabEvent(Node node, EventType<KeyEvent> eventType, boolean shiftDown) {
        return new KeyEvent(null, node, eventType, "\t", TRAVERSAL_EVENT_TEXT, KeyCode.TAB, shiftDown, false, false, false);
    }
}
