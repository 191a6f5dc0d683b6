/*
 * Answers a page's request to open several files by showing a multi-select JavaFX FileChooser on
 * the FX application thread, then passes every chosen path in a single call or reports a cancel.
 */
package com.teamdev.jxbrowser.view.javafx.callback;

import com.teamdev.jxbrowser.browser.callback.OpenFilesCallback;
import com.teamdev.jxbrowser.view.javafx.BrowserView;

import java.io.File;
import java.nio.file.Path;
import java.util.List;

import javafx.application.Platform;
import javafx.stage.FileChooser;

/**
 * The default implementation of the {@link OpenFilesCallback} that is being used by default.
 *
 * @see OpenFilesCallback
 */
public final class DefaultOpenFilesCallback extends DefaultCallback implements OpenFilesCallback {

    public DefaultOpenFilesCallback(BrowserView parent) {
        super(parent);
    }

    @Override
    public void on(Params params, Action tell) {
        // Posted to the FX application thread; the Action is answered from there, after on() has
        // returned.
        Platform.runLater(() -> {
            FileChooser fileChooser = new FileChooser();
            window().ifPresent(window -> {
                // acceptAll is always passed as true here, so the All files filter is offered
                // after any extension filter.
                FileChoosers.setExtensionFilters(fileChooser,
                                                 params.filterDescription(),
                                                 params.acceptableExtensions(),
                                                 true);

                // No suggested directory is applied, so the chooser starts at its default
                // location. The dialog appears only if window() yields a window.
                List<File> selectedFiles = fileChooser.showOpenMultipleDialog(window);
                if (selectedFiles != null) {
                    // Each selected File becomes a Path in the list's order, and all of them go to
                    // one open call; null from a dismissed dialog becomes cancel.
                    tell.open(selectedFiles.stream().map(File::toPath).toArray(Path[]::new));
                } else {
                    tell.cancel();
                }
            });
        });
    }
}
