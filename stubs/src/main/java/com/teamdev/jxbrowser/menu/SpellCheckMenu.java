/* A stand-in for the absent core library, written from the calls of the JavaFX view. */
package com.teamdev.jxbrowser.menu;

import java.util.List;

/**
 * The spell-check part of a context menu: the misspelled word, if any, and its suggestions.
 */
public record SpellCheckMenu(String misspelledWord,
                             List<String> dictionarySuggestions,
                             String addToDictionaryMenuItemText) {
}
