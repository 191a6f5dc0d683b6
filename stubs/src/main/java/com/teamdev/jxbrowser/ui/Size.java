/* A stand-in for the absent core library, written from the calls of the JavaFX view. */
package com.teamdev.jxbrowser.ui;

/**
 * A size with integer width and height.
 */
public interface Size {

    static Size of(int width, int height) {
        return new com.teamdev.jxbrowser.ui.internal.rpc.Size(width, height);
    }

    int width();

    int height();

    default boolean isEmpty() {
        return width() <= 0 || height() <= 0;
    }
}
