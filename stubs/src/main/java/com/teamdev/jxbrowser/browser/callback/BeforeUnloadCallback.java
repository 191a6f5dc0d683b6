/* A stand-in for the absent core library, written from the calls of the JavaFX view. */
package com.teamdev.jxbrowser.browser.callback;

import com.teamdev.jxbrowser.callback.internal.AsyncAction;

/**
 * The page asks whether to leave it.
 */
public interface BeforeUnloadCallback extends BrowserCallback {

    void on(Params params, Action tell);

    record Params(String title, String message, String leaveActionText, String stayActionText) {
    }

    final class Action extends AsyncAction {

        public void leave() {
            answer("leave");
        }

        public void stay() {
            answer("stay");
        }
    }
}
