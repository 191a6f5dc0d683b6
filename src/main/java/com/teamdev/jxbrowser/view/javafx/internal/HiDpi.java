package com.teamdev.jxbrowser.view.javafx.internal;

import com.teamdev.jxbrowser.os.Environment;

/**
 * A utility for the displays with a scale factor.
 */
public final class HiDpi {

    private HiDpi() {
        // Prevent instantiation
    }

    /**
     * Checks if JavaFX lays out its nodes in device-independent pixels on a display with the
     * given {@code scaleFactor}.
     *
     * <p>JavaFX does it since JRE 9, and on macOS. On JRE 8 on other platforms, its coordinates
     * are physical pixels of a scaled display.
     *
     * @param scaleFactor the scale factor of the display
     * @return {@code true} if the JavaFX coordinates need no scaling, {@code false} otherwise
     */
    public static boolean isPlatformDpiAware(double scaleFactor) {
        // Exact comparison: 1.0 needs no scaling anywhere. For example, 1.5 on JRE 8 gives false,
        // except on macOS, where it gives true.
        return scaleFactor == 1.0 || !Environment.isJre8() || Environment.isMac();
    }
}
