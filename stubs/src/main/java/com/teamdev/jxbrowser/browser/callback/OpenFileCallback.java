/* A stand-in for the absent core library, written from the calls of the JavaFX view. */
package com.teamdev.jxbrowser.browser.callback;

import com.teamdev.jxbrowser.callback.internal.AsyncAction;

import java.nio.file.Path;
import java.util.List;

/**
 * The page asks for a file to open.
 */
public interface OpenFileCallback extends BrowserCallback {

    void on(Params params, Action tell);

    record Params(String filterDescription, List<String> acceptableExtensions, boolean acceptAll,
                  String suggestedDirectory) {
    }

    final class Action extends AsyncAction {

        public void open(Path file) {
            answer("open", file);
        }

        public void cancel() {
            answer("cancel");
        }
    }
}
