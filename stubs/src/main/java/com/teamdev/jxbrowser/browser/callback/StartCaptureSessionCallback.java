/* A stand-in for the absent core library, written from the calls of the JavaFX view. */
package com.teamdev.jxbrowser.browser.callback;

import com.teamdev.jxbrowser.callback.internal.AsyncAction;

import java.util.List;

/**
 * The page asks to capture a screen or a window.
 */
public interface StartCaptureSessionCallback extends BrowserCallback {

    void on(Params params, Action tell);

    record Params(List<String> sources) {
    }

    final class Action extends AsyncAction {

        public void select(String source) {
            answer("select", source);
        }

        public void cancel() {
            answer("cancel");
        }
    }
}
