/* A stand-in for the absent core library, written from the calls of the JavaFX view. */
package com.teamdev.jxbrowser.browser.callback;

import com.teamdev.jxbrowser.callback.internal.AsyncAction;

/**
 * The page asks to open an external application.
 */
public interface OpenExternalAppCallback extends BrowserCallback {

    void on(Params params, Action tell);

    record Params(String title, String message, String openActionText, String cancelActionText) {
    }

    final class Action extends AsyncAction {

        public void open() {
            answer("open");
        }

        public void cancel() {
            answer("cancel");
        }
    }
}
