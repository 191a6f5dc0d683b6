/* A stand-in for the absent core library, written from the calls of the JavaFX view. */
package com.teamdev.jxbrowser.browser.event.internal;

/**
 * The page hides its autofill suggestions.
 */
public record SuggestionsHidden() {
}
