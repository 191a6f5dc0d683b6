/* A stand-in for the absent core library, written from the calls of the JavaFX view. */
package com.teamdev.jxbrowser.browser.callback;

import com.teamdev.jxbrowser.callback.internal.AsyncAction;

import java.nio.file.Path;
import java.util.List;

/**
 * The page asks where to save a file.
 */
public interface SaveFileCallback extends BrowserCallback {

    void on(Params params, Action tell);

    record Params(String filterDescription, List<String> acceptableExtensions, boolean acceptAll,
                  String suggestedFileName, String suggestedDirectory) {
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
