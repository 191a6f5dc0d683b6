/* A stand-in for the absent core library, written from the calls of the JavaFX view. */
package com.teamdev.jxbrowser.browser.internal;

import com.teamdev.jxbrowser.ui.event.internal.rpc.NativeKeyEvent;

import java.util.function.Consumer;

/**
 * Listens to the native keyboard of a window. The stand-in has no native hook: it only logs.
 */
public final class NativeKeyboardListener {

    private final BrowserWidget widget;
    private volatile boolean active;

    private NativeKeyboardListener(BrowserWidget widget) {
        this.widget = widget;
    }

    public static NativeKeyboardListener create(BrowserWidget widget,
                                                Consumer<NativeKeyEvent> onKeyEvent) {
        return new NativeKeyboardListener(widget);
    }

    public void start(long windowHandle, boolean focused) {
        active = true;
        widget.log("nativeKeyboard start " + windowHandle);
    }

    public boolean isActive() {
        return active;
    }

    public void stop() {
        active = false;
        widget.log("nativeKeyboard stop");
    }
}
