/*
 * Answers a page's save request by showing a JavaFX save dialog on the FX application thread,
 * prefilled with the suggested file name, directory and extension filters, then reports the chosen
 * target path or a cancel.
 */
package com.teamdev.jxbrowser.view.javafx.callback;

import com.teamdev.jxbrowser.browser.callback.SaveFileCallback;
import com.teamdev.jxbrowser.view.javafx.BrowserView;

import java.io.File;

import javafx.application.Platform;
import javafx.stage.FileChooser;

/**
 * The default implementation of the {@link SaveFileCallback} that is being used by default.
 *
 * @see SaveFileCallback
 */
public final class DefaultSaveFileCallback extends DefaultCallback implements SaveFileCallback {

    public DefaultSaveFileCallback(BrowserView parent) {
        super(parent);
    }

    @Override
    public void on(Params params, Action tell) {
        // Posted to the FX application thread; the Action is answered from there once the dialog
        // closes.
        Platform.runLater(() -> {
            FileChooser fileChooser = new FileChooser();
            // The dialog is shown and the action answered only when window() yields a window.
            window().ifPresent(window -> {
                FileChoosers.setExtensionFilters(fileChooser,
                                                 params.filterDescription(),
                                                 params.acceptableExtensions(),
                                                 params.acceptAll());
                // Applied unconditionally, unlike the directory below, which is skipped when
                // empty.
                fileChooser.setInitialFileName(params.suggestedFileName());
                if (!params.suggestedDirectory().isEmpty()) {
                    fileChooser.setInitialDirectory(new File(params.suggestedDirectory()));
                }
                File file = fileChooser.showSaveDialog(window);
                // showSaveDialog returns null when dismissed, which becomes cancel; otherwise the
                // chosen file is passed to save as a Path.
                if (file != null) {
                    tell.save(file.toPath());
                } else {
                    tell.cancel();
                }
            });
        });
    }
}
