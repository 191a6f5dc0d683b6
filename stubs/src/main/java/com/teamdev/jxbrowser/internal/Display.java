/* A stand-in for the absent core library, written from the calls of the JavaFX view. */
package com.teamdev.jxbrowser.internal;

import java.awt.GraphicsEnvironment;

/**
 * A display with its scale factor.
 */
public record Display(String id, double scaleFactor) {

    public static Display newInstance(String id, double scaleFactor) {
        return new Display(id, scaleFactor);
    }

    /**
     * Returns the primary display, or a display of scale 1 when there is no screen.
     */
    public static Display primaryDisplay() {
        if (GraphicsEnvironment.isHeadless()) {
            return new Display("0", 1.0);
        }
        String id = GraphicsEnvironment.getLocalGraphicsEnvironment()
                                       .getDefaultScreenDevice()
                                       .getIDstring();
        return new Display(id, ScaleFactor.forDisplay(id));
    }
}
