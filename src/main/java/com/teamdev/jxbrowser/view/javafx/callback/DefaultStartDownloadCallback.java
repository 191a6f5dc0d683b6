/*
 * Asks where to save a download with a JavaFX save dialog over the view's window, prefilled with
 * the suggested file name, and starts the download to the chosen path or cancels it. The chooser
 * is created and shown on the JavaFX application thread.
 */
package com.teamdev.jxbrowser.view.javafx.callback;

import com.teamdev.jxbrowser.browser.callback.StartDownloadCallback;
import com.teamdev.jxbrowser.view.javafx.BrowserView;

import java.io.File;

import javafx.application.Platform;
import javafx.stage.FileChooser;

/**
 * The default implementation of the {@link StartDownloadCallback} that is being used by default.
 *
 * @see StartDownloadCallback
 */
public final class DefaultStartDownloadCallback extends DefaultCallback
        implements StartDownloadCallback {

    public DefaultStartDownloadCallback(BrowserView parent) {
        super(parent);
    }

    @Override
    public void on(Params params, Action tell) {
        Platform.runLater(() -> {
            FileChooser fileChooser = new FileChooser();
            window().ifPresent(window -> {
                fileChooser.setInitialFileName(params.suggestedFileName());
                // No extension filter is set, so any name is accepted; a null result means the
                // user cancelled and is reported as cancel.
                File file = fileChooser.showSaveDialog(window);
                if (file != null) {
                    tell.download(file.toPath());
                } else {
                    tell.cancel();
                }
            });
        });
    }
}
