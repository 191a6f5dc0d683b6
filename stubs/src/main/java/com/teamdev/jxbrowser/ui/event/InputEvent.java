/* A stand-in for the absent core library, written from the calls of the JavaFX view. */
package com.teamdev.jxbrowser.ui.event;

/**
 * An input event the view dispatches to a browser widget.
 */
public interface InputEvent {
}
