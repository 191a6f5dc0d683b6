/* A stand-in for the absent core library, written from the calls of the JavaFX view. */
package com.teamdev.jxbrowser.browser.callback;

import com.teamdev.jxbrowser.callback.internal.AsyncAction;

/**
 * The page asks to confirm with JavaScript {@code confirm()}.
 */
public interface ConfirmCallback extends BrowserCallback {

    void on(Params params, Action tell);

    record Params(String title, String message, String okActionText, String cancelActionText) {
    }

    final class Action extends AsyncAction {

        public void ok() {
            answer("ok");
        }

        public void cancel() {
            answer("cancel");
        }
    }
}
