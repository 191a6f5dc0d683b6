/* A stand-in for the absent core library, written from the calls of the JavaFX view. */
package com.teamdev.jxbrowser.browser.callback;

import com.teamdev.jxbrowser.callback.internal.AsyncAction;

import java.nio.file.Path;

/**
 * The page asks for a folder to open.
 */
public interface OpenFolderCallback extends BrowserCallback {

    void on(Params params, Action tell);

    record Params(String suggestedDirectory) {
    }

    final class Action extends AsyncAction {

        public void open(Path folder) {
            answer("open", folder);
        }

        public void cancel() {
            answer("cancel");
        }
    }
}
