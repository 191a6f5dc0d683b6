/* A stand-in for the absent core library, written from the calls of the JavaFX view. */
package com.teamdev.jxbrowser.browser.event.internal;

import com.teamdev.jxbrowser.internal.rpc.Suggestion;

import java.util.List;

/**
 * The page has new autofill suggestions for the field being filled.
 */
public record SuggestionsUpdated(List<Suggestion> suggestions) {
}
