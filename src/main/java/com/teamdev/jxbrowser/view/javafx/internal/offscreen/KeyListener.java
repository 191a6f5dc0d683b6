/*
 * Receives every key event on one attached JavaFX node and passes it to a KeyboardBridge built
 * from the browser widget and input methods. Tab and arrow keys are consumed so that JavaFX does
 * not move focus, and the event is then forwarded. Call attach before events are expected; detach
 * unregisters the handler and forgets the node.
 */
package com.teamdev.jxbrowser.view.javafx.internal.offscreen;

import com.teamdev.jxbrowser.browser.internal.BrowserWidget;
import com.teamdev.jxbrowser.deps.com.google.common.collect.ImmutableList;
import com.teamdev.jxbrowser.view.javafx.internal.FocusTraversal;

import java.util.List;

import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;

import static javafx.scene.input.KeyCode.DOWN;
import static javafx.scene.input.KeyCode.LEFT;
import static javafx.scene.input.KeyCode.RIGHT;
import static javafx.scene.input.KeyCode.TAB;
import static javafx.scene.input.KeyCode.UP;

final class KeyListener implements EventHandler<KeyEvent> {

    /**
     * These {@link KeyCode key codes} are required to traverse nodes in the {@link javafx.scene.Scene} by default.
     * However, in Off-Screen rendering mode we do not use the {@link javafx.scene.Scene} but native browser.
     */
    private static final List<KeyCode> NOT_TRAVERSIBLES =
            ImmutableList.of(TAB, UP, DOWN, LEFT, RIGHT);

    private final KeyboardBridge keyboardBridge;
    private Node node;

    KeyListener(InputMethods ime, BrowserWidget widget) {
        this.keyboardBridge = KeyboardBridge.newInstance(widget, ime);
    }

    @Override
    public void handle(KeyEvent event) {
        // Traversal events return before the consume step, so JavaFX can still act on them and the
        // browser never receives them.
        if (FocusTraversal.isTraversalEvent(event)) {
            return;
        }

        suppressTraversalKeys(event);
        keyboardBridge.forward(event);
    }

    private void suppressTraversalKeys(KeyEvent event) {
        KeyCode keyCode = event.getCode();
        if (NOT_TRAVERSIBLES.contains(keyCode)) {
            event.consume();
        }
    }

    void attach(Node node) {
        this.node = node;
        this.node.addEventHandler(KeyEvent.ANY, this);
    }

    void detach() {
        // A detach before any attach, or a second detach, only clears the field.
        if (this.node != null) {
            this.node.removeEventHandler(KeyEvent.ANY, this);
        }
        this.node = null;
    }
}
