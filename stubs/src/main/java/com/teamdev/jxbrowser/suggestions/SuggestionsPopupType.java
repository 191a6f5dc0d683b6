/* A stand-in for the absent core library, written from the calls of the JavaFX view. */
package com.teamdev.jxbrowser.suggestions;

/**
 * What an autofill suggestions popup suggests.
 */
public enum SuggestionsPopupType {
    PASSWORDS,
    ADDRESSES,
    CREDIT_CARDS
}
