/* A stand-in for the absent core library, written from the calls of the JavaFX view. */
package com.teamdev.jxbrowser.browser.callback;

import com.teamdev.jxbrowser.callback.internal.AsyncAction;

/**
 * The page asks whether to update a saved address.
 */
public interface UpdateUserDataProfileCallback extends BrowserCallback {

    void on(Params params, Action tell);

    record Params(String fullName, String address) {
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
