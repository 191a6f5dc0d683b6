/* A stand-in for the absent core library, written from the calls of the JavaFX view. */
package com.teamdev.jxbrowser.browser.callback;

import com.teamdev.jxbrowser.callback.internal.AsyncAction;

/**
 * The page asks to be printed.
 */
public interface PrintCallback extends BrowserCallback {

    void on(Params params, Action tell);

    record Params() {
    }

    final class Action extends AsyncAction {

        public void showPrintPreview() {
            answer("showPrintPreview");
        }
    }
}
