/*
 * Answers a page's request to open one file by showing a JavaFX FileChooser on the FX application
 * thread, with the request's extension filters and suggested directory, then reports the chosen
 * path or a cancel.
 */
package com.teamdev.jxbrowser.view.javafx.callback;

import com.teamdev.jxbrowser.browser.callback.OpenFileCallback;
import com.teamdev.jxbrowser.view.javafx.BrowserView;

import java.io.File;

import javafx.application.Platform;
import javafx.stage.FileChooser;

/**
 * The default implementation of the {@link OpenFileCallback} that is being used by default.
 *
 * @see OpenFileCallback
 */
public final class DefaultOpenFileCallback extends DefaultCallback implements OpenFileCallback {

    public DefaultOpenFileCallback(BrowserView parent) {
        super(parent);
    }

    @Override
    public void on(Params params, Action tell) {
        // The dialog work is posted to the JavaFX application thread, so on() returns before the
        // user picks anything and the Action is answered later.
        Platform.runLater(() -> {
            FileChooser fileChooser = new FileChooser();
            // The dialog is shown and the action answered only when window() yields a window.
            window().ifPresent(window -> {
                FileChoosers.setExtensionFilters(fileChooser,
                                                 params.filterDescription(),
                                                 params.acceptableExtensions(),
                                                 params.acceptAll());
                // An empty suggestion keeps the chooser's default starting directory.
                if (!params.suggestedDirectory().isEmpty()) {
                    fileChooser.setInitialDirectory(new File(params.suggestedDirectory()));
                }

                File file = fileChooser.showOpenDialog(window);
                // showOpenDialog returns null when the dialog is dismissed, and that is reported
                // as cancel.
                if (file != null) {
                    tell.open(file.toPath());
                } else {
                    tell.cancel();
                }
            });
        });
    }
}
