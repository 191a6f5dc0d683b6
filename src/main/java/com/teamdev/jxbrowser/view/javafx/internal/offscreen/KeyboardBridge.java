package com.teamdev.jxbrowser.view.javafx.internal.offscreen;

import com.teamdev.jxbrowser.browser.internal.BrowserWidget;
import com.teamdev.jxbrowser.ui.KeyCode;
import com.teamdev.jxbrowser.ui.KeyModifiers;
import com.teamdev.jxbrowser.ui.event.KeyInput;

import javafx.event.EventType;
import javafx.scene.input.KeyEvent;

/**
 * Forwards the JavaFX key events to the browser widget: the key code, character and modifiers
 * of each key pressed, typed and released.
 */
final class KeyboardBridge {

    private final BrowserWidget widget;
    private final InputMethods ime;

    private KeyboardBridge(BrowserWidget widget, InputMethods ime) {
        this.widget = widget;
        this.ime = ime;
    }

    static KeyboardBridge newInstance(BrowserWidget widget, InputMethods ime) {
        return new KeyboardBridge(widget, ime);
    }

    /**
     * Forwards the key event to the widget, unless the input method is composing a text:
     * the composed text reaches the widget through the IME.
     */
    void forward(KeyEvent event) {
        if (ime.isComposingImeText()) {
            return;
        }
        EventType<KeyEvent> eventType = event.getEventType();
        KeyInput.Type type;
        String text;
        if (eventType == KeyEvent.KEY_PRESSED) {
            type = KeyInput.Type.PRESSED;
            // Pressed and released events carry the key's text; typed events carry the character.
            text = event.getText();
        } else if (eventType == KeyEvent.KEY_RELEASED) {
            type = KeyInput.Type.RELEASED;
            text = event.getText();
        } else if (eventType == KeyEvent.KEY_TYPED) {
            type = KeyInput.Type.TYPED;
            text = event.getCharacter();
        } else {
            // Event types other than pressed, released and typed are dropped.
            return;
        }
        KeyCode keyCode = KeyCodes.instance().toKeyCode(Key.from(event));
        // Only the first char is sent. An empty text, as for a key like Shift, becomes '\0', and a
        // character outside the BMP sends only its first UTF-16 unit.
        char keyChar = text.isEmpty() ? '\0' : text.charAt(0);
        widget.dispatch(new KeyInput(type, keyCode, keyChar, keyModifiers(event)));
    }

    private static KeyModifiers keyModifiers(KeyEvent event) {
        return KeyModifiers.newBuilder()
                           .altDown(event.isAltDown())
                           .shiftDown(event.isShiftDown())
                           .controlDown(event.isControlDown())
                           .metaDown(event.isMetaDown())
                           .build();
    }
}
