/* A stand-in for the absent core library, written from the calls of the JavaFX view. */
package com.teamdev.jxbrowser.browser.callback;

import com.teamdev.jxbrowser.callback.internal.AsyncAction;

/**
 * A PDF document asks for its password.
 */
public interface RequestPdfDocumentPasswordCallback extends BrowserCallback {

    void on(Params params, Action tell);

    record Params(String documentName) {
    }

    final class Action extends AsyncAction {

        public void password(String password) {
            answer("password", password);
        }

        public void cancel() {
            answer("cancel");
        }
    }
}
