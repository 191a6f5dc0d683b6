/* A stand-in for the absent core library, written from the calls of the JavaFX view. */
package com.teamdev.jxbrowser.ui.internal.rpc;

import com.teamdev.jxbrowser.ui.Point;

/**
 * The rectangle message.
 */
public record Rect(int x, int y, int width, int height) implements com.teamdev.jxbrowser.ui.Rect {

    public Point getOrigin() {
        return origin();
    }
}
