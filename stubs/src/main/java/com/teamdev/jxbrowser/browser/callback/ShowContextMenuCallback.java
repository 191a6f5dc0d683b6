/* A stand-in for the absent core library, written from the calls of the JavaFX view. */
package com.teamdev.jxbrowser.browser.callback;

import com.teamdev.jxbrowser.callback.internal.AsyncAction;
import com.teamdev.jxbrowser.menu.ContextMenuItem;
import com.teamdev.jxbrowser.menu.SpellCheckMenu;
import com.teamdev.jxbrowser.ui.Point;

/**
 * The page shows its context menu at a point of the widget.
 */
public interface ShowContextMenuCallback extends BrowserCallback {

    void on(Params params, Action tell);

    record Params(SpellCheckMenu spellCheckMenu, Point location) {
    }

    final class Action extends AsyncAction {

        public void select(ContextMenuItem item) {
            answer("select", item.text());
        }

        public void replaceMisspelledWord(String word) {
            answer("replaceMisspelledWord", word);
        }

        public void addWordToDictionary(String word) {
            answer("addWordToDictionary", word);
        }

        public void close() {
            answer("close");
        }
    }
}
