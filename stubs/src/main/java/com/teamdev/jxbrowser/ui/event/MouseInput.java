/* A stand-in for the absent core library, written from the calls of the JavaFX view. */
package com.teamdev.jxbrowser.ui.event;

import com.teamdev.jxbrowser.ui.KeyModifiers;
import com.teamdev.jxbrowser.ui.MouseButton;
import com.teamdev.jxbrowser.ui.Point;

/**
 * A mouse pressed, released, moved, dragged, entered or exited, at a point of the widget.
 */
public record MouseInput(Type type, Point location, Point locationOnScreen, MouseButton button,
                         int clickCount, KeyModifiers keyModifiers) implements InputEvent {

    public enum Type {
        PRESSED,
        RELEASED,
        MOVED,
        DRAGGED,
        ENTERED,
        EXITED
    }
}
