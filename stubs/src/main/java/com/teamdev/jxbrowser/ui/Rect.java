/* A stand-in for the absent core library, written from the calls of the JavaFX view. */
package com.teamdev.jxbrowser.ui;

/**
 * A rectangle: its origin and size.
 */
public interface Rect {

    static Rect of(int x, int y, int width, int height) {
        return new com.teamdev.jxbrowser.ui.internal.rpc.Rect(x, y, width, height);
    }

    int x();

    int y();

    int width();

    int height();

    default Point origin() {
        return Point.of(x(), y());
    }

    default Size size() {
        return Size.of(width(), height());
    }
}
