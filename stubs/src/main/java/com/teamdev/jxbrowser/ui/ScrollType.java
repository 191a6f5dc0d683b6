/* A stand-in for the absent core library, written from the calls of the JavaFX view. */
package com.teamdev.jxbrowser.ui;

/**
 * How a mouse wheel scrolls.
 */
public enum ScrollType {
    UNIT_SCROLL
}
