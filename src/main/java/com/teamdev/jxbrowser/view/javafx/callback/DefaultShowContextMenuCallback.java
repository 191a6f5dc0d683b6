package com.teamdev.jxbrowser.view.javafx.callback;

import com.teamdev.jxbrowser.browser.callback.ShowContextMenuCallback;
import com.teamdev.jxbrowser.view.javafx.BrowserView;
import com.teamdev.jxbrowser.view.javafx.internal.menu.SpellingContextMenu;

/**
 * The default
 * implementation of the {@link ShowContextMenuCallback} that is being used by default.
 *
 * @see ShowContextMenuCallback
 */
public final class DefaultShowContextMenuCallback extends DefaultCallback
        implements ShowContextMenuCallback {

    public DefaultShowContextMenuCallback(BrowserView parent) {
        super(parent);
    }

    /**
     * Runs on the calling thread; unlike the dialog callbacks, it does not go through
     * Platform.runLater.
     */
    @Override
    public void on(Params params, Action tell) {
        // A context menu is shown only for a misspelled word.
        if (!params.spellCheckMenu().misspelledWord().isEmpty()) {
            SpellingContextMenu spellingContextMenu = new SpellingContextMenu((BrowserView) widget(),
                                                                              params,
                                                                              tell);
            spellingContextMenu.show();
        } else {
            // Answers the request even though no menu is shown.
            tell.close();
        }
    }
}
