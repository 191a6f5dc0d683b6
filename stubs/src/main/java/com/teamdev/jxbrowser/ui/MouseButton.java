/* A stand-in for the absent core library, written from the calls of the JavaFX view. */
package com.teamdev.jxbrowser.ui;

/**
 * The buttons of a mouse.
 */
public enum MouseButton {
    NO_BUTTON,
    PRIMARY,
    MIDDLE,
    SECONDARY
}
