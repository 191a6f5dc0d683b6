/* A stand-in for the absent core library, written from the calls of the JavaFX view. */
package com.teamdev.jxbrowser.browser.callback;

import com.teamdev.jxbrowser.callback.internal.AsyncAction;

/**
 * The page asks whether to send its form data again.
 */
public interface BeforeFormRepostCallback extends BrowserCallback {

    void on(Params params, Action tell);

    record Params(String title, String message, String resendActionText, String cancelActionText) {
    }

    final class Action extends AsyncAction {

        public void resend() {
            answer("resend");
        }

        public void cancel() {
            answer("cancel");
        }
    }
}
