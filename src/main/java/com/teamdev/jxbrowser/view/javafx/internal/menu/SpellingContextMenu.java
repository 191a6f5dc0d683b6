/*
 * Fills the context menu of a misspelled word with one item for each dictionary suggestion, then
 * an item that adds the word to the dictionary. Each item calls its own method on the callback
 * with the suggestion or the misspelled word. The base class builds the empty JavaFX menu on the
 * FX thread, calls initialize, shows the menu, and closes the callback if the menu hides and the
 * callback is still open.
 */
package com.teamdev.jxbrowser.view.javafx.internal.menu;

import com.teamdev.jxbrowser.browser.callback.ShowContextMenuCallback;
import com.teamdev.jxbrowser.menu.SpellCheckMenu;
import com.teamdev.jxbrowser.view.javafx.BrowserView;

import javafx.collections.ObservableList;
import javafx.scene.control.MenuItem;
import javafx.scene.control.SeparatorMenuItem;

/**
 * The context menu of a misspelled word: the dictionary's suggestions to replace the word with,
 * and an item that adds the word to the dictionary.
 */
public final class SpellingContextMenu extends ContextMenu {

    public SpellingContextMenu(BrowserView parent, ShowContextMenuCallback.Params params,
                               ShowContextMenuCallback.Action callback) {
        super(parent, params, callback);
    }

    @Override
    protected void initialize(javafx.scene.control.ContextMenu contextMenu) {
        SpellCheckMenu spellCheckMenu = params().spellCheckMenu();
        ObservableList<MenuItem> items = contextMenu.getItems();
        for (String suggestion : spellCheckMenu.dictionarySuggestions()) {
            MenuItem item = new MenuItem(suggestion);
            // Each lambda captures its own suggestion, so picking "halo" replaces the word with
            // "halo".
            item.setOnAction(event -> callback().replaceMisspelledWord(suggestion));
            items.add(item);
        }
        // The menu starts empty, so this is false only when there were no suggestions; then no
        // separator is added and the menu holds just the dictionary item.
        if (!items.isEmpty()) {
            items.add(new SeparatorMenuItem());
        }
        MenuItem addToDictionary = new MenuItem(spellCheckMenu.addToDictionaryMenuItemText());
        addToDictionary.setOnAction(event ->
                callback().addWordToDictionary(spellCheckMenu.misspelledWord()));
        items.add(addToDictionary);
    }
}
