/* A stand-in for the absent core library, written from the calls of the JavaFX view. */
package com.teamdev.jxbrowser.browser.callback;

import com.teamdev.jxbrowser.callback.internal.AsyncAction;

/**
 * The page asks for a text with JavaScript {@code prompt()}.
 */
public interface PromptCallback extends BrowserCallback {

    void on(Params params, Action tell);

    record Params(String title, String message, String text, String okActionText,
                  String cancelActionText) {
    }

    final class Action extends AsyncAction {

        public void ok(String text) {
            answer("ok", text);
        }

        public void cancel() {
            answer("cancel");
        }
    }
}
