/* A stand-in for the absent core library, written from the calls of the JavaFX view. */
package com.teamdev.jxbrowser.browser.callback;

import com.teamdev.jxbrowser.callback.internal.AsyncAction;
import com.teamdev.jxbrowser.ui.Color;

/**
 * The page asks for a colour.
 */
public interface SelectColorCallback extends BrowserCallback {

    void on(Params params, Action tell);

    record Params(Color defaultColor) {
    }

    final class Action extends AsyncAction {

        public void select(Color color) {
            answer("select", color);
        }

        public void cancel() {
            answer("cancel");
        }
    }
}
