/* A stand-in for the absent core library, written from the calls of the JavaFX view. */
package com.teamdev.jxbrowser.browser.callback;

import com.teamdev.jxbrowser.callback.internal.AsyncAction;

import java.nio.file.Path;

/**
 * The page asks where to save itself as PDF.
 */
public interface SaveAsPdfCallback extends BrowserCallback {

    void on(Params params, Action tell);

    record Params(String suggestedFileName) {
    }

    final class Action extends AsyncAction {

        public void save(Path file) {
            answer("save", file);
        }

        public void cancel() {
            answer("cancel");
        }
    }
}
