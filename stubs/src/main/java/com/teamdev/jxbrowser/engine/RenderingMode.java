/* A stand-in for the absent core library, written from the calls of the JavaFX view. */
package com.teamdev.jxbrowser.engine;

/**
 * How the browsers of an engine show their content.
 */
public enum RenderingMode {
    OFF_SCREEN,
    HARDWARE_ACCELERATED
}
