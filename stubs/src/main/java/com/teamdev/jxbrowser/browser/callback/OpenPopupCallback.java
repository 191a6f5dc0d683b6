/* A stand-in for the absent core library, written from the calls of the JavaFX view. */
package com.teamdev.jxbrowser.browser.callback;

import com.teamdev.jxbrowser.browser.Browser;
import com.teamdev.jxbrowser.callback.internal.AsyncAction;
import com.teamdev.jxbrowser.ui.Rect;

/**
 * The page opens a popup in a new browser.
 */
public interface OpenPopupCallback extends BrowserCallback {

    void on(Params params, Action tell);

    record Params(Browser popupBrowser, Rect initialBounds) {
    }

    final class Action extends AsyncAction {

        public void proceed() {
            answer("proceed");
        }
    }
}
