/* A stand-in for the absent core library, written from the calls of the JavaFX view. */
package com.teamdev.jxbrowser.ui.event;

import com.teamdev.jxbrowser.ui.KeyCode;
import com.teamdev.jxbrowser.ui.KeyModifiers;

/**
 * A key pressed, typed or released.
 */
public record KeyInput(Type type, KeyCode keyCode, char keyChar, KeyModifiers keyModifiers)
        implements InputEvent {

    public enum Type {
        PRESSED,
        TYPED,
        RELEASED
    }
}
