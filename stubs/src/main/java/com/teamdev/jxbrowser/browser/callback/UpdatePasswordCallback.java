/* A stand-in for the absent core library, written from the calls of the JavaFX view. */
package com.teamdev.jxbrowser.browser.callback;

import com.teamdev.jxbrowser.callback.internal.AsyncAction;

/**
 * The page asks whether to update a saved password.
 */
public interface UpdatePasswordCallback extends BrowserCallback {

    void on(Params params, Action tell);

    record Params(String url, String login) {
    }

    final class Action extends AsyncAction {

        public void update() {
            answer("update");
        }

        public void dismiss() {
            answer("dismiss");
        }
    }
}
