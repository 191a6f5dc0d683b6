/* A stand-in for the absent core library, written from the calls of the JavaFX view. */
package com.teamdev.jxbrowser.ui;

/**
 * A colour: red, green, blue and alpha, each from 0 to 1.
 */
public record Color(float red, float green, float blue, float alpha) {
}
