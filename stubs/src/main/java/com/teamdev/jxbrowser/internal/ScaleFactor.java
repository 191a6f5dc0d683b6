/* A stand-in for the absent core library, written from the calls of the JavaFX view. */
package com.teamdev.jxbrowser.internal;

import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.util.Arrays;

/**
 * Tells the scale factor of a display.
 */
public final class ScaleFactor {

    private ScaleFactor() {
    }

    /**
     * Returns the scale factor of the screen with the given id, or 1 if there is none.
     */
    public static double forDisplay(String displayId) {
        if (GraphicsEnvironment.isHeadless()) {
            return 1.0;
        }
        GraphicsDevice[] screens =
                GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices();
        return Arrays.stream(screens)
                     .filter(screen -> screen.getIDstring().equals(displayId))
                     .map(screen -> screen.getDefaultConfiguration().getDefaultTransform())
                     .mapToDouble(transform -> transform.getScaleX())
                     .findFirst()
                     .orElse(1.0);
    }
}
