/* A stand-in for the absent core library, written from the calls of the JavaFX view. */
package com.teamdev.jxbrowser.internal;

/**
 * The native helpers of AWT. The stand-in has no native library, so it knows no AWT handle.
 */
public final class AwtHelperLibrary {

    private static final AwtHelperLibrary INSTANCE = new AwtHelperLibrary();

    private AwtHelperLibrary() {
    }

    public static AwtHelperLibrary instance() {
        return INSTANCE;
    }

    /**
     * Returns {@code 0}: no native handle is known here.
     */
    public long getWindowHandle(java.awt.Window window) {
        return 0;
    }
}
