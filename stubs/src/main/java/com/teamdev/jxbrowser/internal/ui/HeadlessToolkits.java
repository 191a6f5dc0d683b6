/* A stand-in for the absent core library, written from the calls of the JavaFX view. */
package com.teamdev.jxbrowser.internal.ui;

/**
 * Tells whether the UI toolkit runs without a screen.
 */
public final class HeadlessToolkits {

    private HeadlessToolkits() {
    }

    /**
     * Returns {@code true} when JavaFX runs on the headless Monocle platform.
     */
    public static boolean isHeadlessToolkit() {
        return "Monocle".equalsIgnoreCase(System.getProperty("glass.platform"))
                && "Headless".equalsIgnoreCase(System.getProperty("monocle.platform"));
    }
}
