/* A stand-in for the absent core library, written from the calls of the JavaFX view. */
package com.teamdev.jxbrowser.browser.callback;

import com.teamdev.jxbrowser.callback.internal.AsyncAction;

/**
 * The page asks whether to save the address just typed.
 */
public interface SaveUserDataProfileCallback extends BrowserCallback {

    void on(Params params, Action tell);

    record Params(String fullName, String address) {
    }

    final class Action extends AsyncAction {

        public void save() {
            answer("save");
        }

        public void neverSave() {
            answer("neverSave");
        }

        public void dismiss() {
            answer("dismiss");
        }
    }
}
