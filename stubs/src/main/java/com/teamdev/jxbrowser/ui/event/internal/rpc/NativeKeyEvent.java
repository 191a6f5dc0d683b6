/* A stand-in for the absent core library, written from the calls of the JavaFX view. */
package com.teamdev.jxbrowser.ui.event.internal.rpc;

import com.teamdev.jxbrowser.ui.event.InputEvent;

/**
 * A key event read from the native keyboard.
 */
public final class NativeKeyEvent implements InputEvent {
}
