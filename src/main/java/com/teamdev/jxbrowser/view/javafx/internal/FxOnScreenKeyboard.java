package com.teamdev.jxbrowser.view.javafx.internal;

import com.teamdev.jxbrowser.os.internal.OnScreenKeyboard;
import com.teamdev.jxbrowser.view.javafx.internal.window.NativeAwareWindow;

/**
 * An on-screen keyboard manager for cases when the focused component is a JavaFX component.
 *
 * <p>As long as the native listeners are added, the on-screen keyboard may be displayed
 * when the user touches an editable element.
 */
final class FxOnScreenKeyboard {

    /**
     * The native handle of the window.
     */
    private final long windowHandle;

    private FxOnScreenKeyboard(NativeAwareWindow window) {
        // The native id is read once, so the window must already have one here. Adding and
        // removing listeners both use this same handle, which keeps them paired.
        this.windowHandle = window.nativeId();
    }

    static FxOnScreenKeyboard newInstance(NativeAwareWindow window) {
        return new FxOnScreenKeyboard(window);
    }

    /**
     * Adds native listeners to show the on-screen keyboard automatically when the user touches an editable element.
     */
    void addNativeListeners() {
        OnScreenKeyboard.addNativeListeners(windowHandle);
    }

    /**
     * Removes native listeners.
     */
    void removeNativeListeners() {
        OnScreenKeyboard.removeNativeListeners(windowHandle);
    }
}
