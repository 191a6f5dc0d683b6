/* A stand-in for the absent core library, written from the calls of the JavaFX view. */
package com.teamdev.jxbrowser.ui;

/**
 * An image: its size and its pixels, four bytes each in BGRA order, premultiplied.
 */
public interface Bitmap {

    Size size();

    byte[] pixels();
}
