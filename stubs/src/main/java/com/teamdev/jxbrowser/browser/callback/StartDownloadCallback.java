/* A stand-in for the absent core library, written from the calls of the JavaFX view. */
package com.teamdev.jxbrowser.browser.callback;

import com.teamdev.jxbrowser.callback.internal.AsyncAction;

import java.nio.file.Path;

/**
 * The page starts a download.
 */
public interface StartDownloadCallback extends BrowserCallback {

    void on(Params params, Action tell);

    record Params(String suggestedFileName) {
    }

    final class Action extends AsyncAction {

        public void download(Path file) {
            answer("download", file);
        }

        public void cancel() {
            answer("cancel");
        }
    }
}
