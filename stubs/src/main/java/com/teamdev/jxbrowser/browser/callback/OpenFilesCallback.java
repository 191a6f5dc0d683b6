/* A stand-in for the absent core library, written from the calls of the JavaFX view. */
package com.teamdev.jxbrowser.browser.callback;

import com.teamdev.jxbrowser.callback.internal.AsyncAction;

import java.nio.file.Path;
import java.util.List;

/**
 * The page asks for files to open.
 */
public interface OpenFilesCallback extends BrowserCallback {

    void on(Params params, Action tell);

    record Params(String filterDescription, List<String> acceptableExtensions) {
    }

    final class Action extends AsyncAction {

        public void open(Path... files) {
            answer("open", List.of(files));
        }

        public void cancel() {
            answer("cancel");
        }
    }
}
