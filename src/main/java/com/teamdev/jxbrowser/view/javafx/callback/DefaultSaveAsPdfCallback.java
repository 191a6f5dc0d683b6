/*
 * Lets the user choose where to save the page as a PDF through a JavaFX save dialog over the
 * view's window, then tells the engine the chosen path or cancels. The chooser is created and
 * shown on the JavaFX application thread through Platform.runLater.
 */
package com.teamdev.jxbrowser.view.javafx.callback;

import com.teamdev.jxbrowser.browser.callback.SaveAsPdfCallback;
import com.teamdev.jxbrowser.view.javafx.BrowserView;

import java.io.File;
import java.util.Collections;

import javafx.application.Platform;
import javafx.stage.FileChooser;

/**
 * The default implementation of the {@link SaveAsPdfCallback} that is being used by default.
 *
 * @see SaveAsPdfCallback
 */
public final class DefaultSaveAsPdfCallback extends DefaultCallback implements SaveAsPdfCallback {

    public DefaultSaveAsPdfCallback(BrowserView parent) {
        super(parent);
    }

    @Override
    public void on(Params params, Action tell) {
        Platform.runLater(() -> {
            FileChooser fileChooser = new FileChooser();
            window().ifPresent(window -> {
                // The chooser offers the "pdf" extension under the "PDF documents" description.
                FileChoosers.setExtensionFilters(fileChooser,
                                                 "PDF documents",
                                                 Collections.singletonList("pdf"),
                                                 false);
                // The suggested name fills the name field so the user can accept it as is.
                fileChooser.setInitialFileName(params.suggestedFileName());
                // showSaveDialog blocks until the dialog closes and returns null when the user
                // cancels, which is reported as cancel below.
                File file = fileChooser.showSaveDialog(window);
                if (file != null) {
                    tell.save(file.toPath());
                } else {
                    tell.cancel();
                }
            });
        });
    }
}
