/*
 * Answers a page's request to pick a folder by showing a JavaFX DirectoryChooser on the FX
 * application thread, starting in the suggested directory when one is given, and reports the
 * chosen folder or a cancel.
 */
package com.teamdev.jxbrowser.view.javafx.callback;

import com.teamdev.jxbrowser.browser.callback.OpenFolderCallback;
import com.teamdev.jxbrowser.view.javafx.BrowserView;

import java.io.File;

import javafx.application.Platform;
import javafx.stage.DirectoryChooser;

/**
 * The default implementation of the {@link OpenFolderCallback} that is being used by default.
 *
 * @see OpenFolderCallback
 */
public final class DefaultOpenFolderCallback extends DefaultCallback implements OpenFolderCallback {

    public DefaultOpenFolderCallback(BrowserView parent) {
        super(parent);
    }

    @Override
    public void on(Params params, Action tell) {
        // Posted to the FX application thread, so the Action is answered after on() returns.
        Platform.runLater(() -> {
            DirectoryChooser directoryChooser = new DirectoryChooser();
            // The initial directory is set before the window lookup; an empty suggestion leaves
            // the chooser's default.
            if (!params.suggestedDirectory().isEmpty()) {
                directoryChooser.setInitialDirectory(new File(params.suggestedDirectory()));
            }

            // Nothing is shown and nothing is answered unless window() yields a window.
            window().ifPresent(window -> {
                File folder = directoryChooser.showDialog(window);
                // A null result means the dialog was dismissed, and that is reported as cancel.
                if (folder != null) {
                    tell.open(folder.toPath());
                } else {
                    tell.cancel();
                }
            });
        });
    }
}
