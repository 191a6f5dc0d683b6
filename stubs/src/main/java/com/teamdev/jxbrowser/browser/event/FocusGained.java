/* A stand-in for the absent core library, written from the calls of the JavaFX view. */
package com.teamdev.jxbrowser.browser.event;

/**
 * The page has taken the focus.
 */
public record FocusGained() {
}
