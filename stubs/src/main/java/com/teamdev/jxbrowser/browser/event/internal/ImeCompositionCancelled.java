/* A stand-in for the absent core library, written from the calls of the JavaFX view. */
package com.teamdev.jxbrowser.browser.event.internal;

/**
 * The page has cancelled the text being composed.
 */
public record ImeCompositionCancelled() {
}
