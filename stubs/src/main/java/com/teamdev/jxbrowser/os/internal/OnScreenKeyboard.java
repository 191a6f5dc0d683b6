/* A stand-in for the absent core library, written from the calls of the JavaFX view. */
package com.teamdev.jxbrowser.os.internal;

import com.teamdev.jxbrowser.logging.Logger;

/**
 * The native listeners that show the on-screen keyboard. The stand-in only logs them.
 */
public final class OnScreenKeyboard {

    private OnScreenKeyboard() {
    }

    public static void addNativeListeners(long windowHandle) {
        Logger.debug("OnScreenKeyboard: listening to " + windowHandle);
    }

    public static void removeNativeListeners(long windowHandle) {
        Logger.debug("OnScreenKeyboard: not listening to " + windowHandle);
    }
}
