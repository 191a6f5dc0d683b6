/* A stand-in for the absent core library, written from the calls of the JavaFX view. */
package com.teamdev.jxbrowser.internal;

import com.teamdev.jxbrowser.logging.Logger;

/**
 * The native helpers of the UI toolkits. The stand-in has no native library: every window is
 * on the primary display, and the calls on native windows are only logged.
 */
public final class ToolkitLibrary {

    private static final ToolkitLibrary INSTANCE = new ToolkitLibrary();

    private ToolkitLibrary() {
    }

    public static ToolkitLibrary instance() {
        return INSTANCE;
    }

    public String getDisplayIdForWindow(long windowHandle) {
        return Display.primaryDisplay().id();
    }

    public String getDisplayIdForWindowAndScale(long windowHandle, double scaleFactor) {
        return Display.primaryDisplay().id();
    }

    public void endImeComposition(long windowHandle) {
        Logger.debug("endImeComposition " + windowHandle);
    }

    public void focusHWND(long windowHandle) {
        Logger.debug("focusHWND " + windowHandle);
    }
}
