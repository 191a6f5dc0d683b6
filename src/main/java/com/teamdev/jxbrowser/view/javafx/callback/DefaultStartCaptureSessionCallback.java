package com.teamdev.jxbrowser.view.javafx.callback;

import com.teamdev.jxbrowser.browser.callback.StartCaptureSessionCallback;
import com.teamdev.jxbrowser.view.javafx.internal.dialog.SelectDialog;

import javafx.application.Platform;

/**
 * The default implementation of the {@link StartCaptureSessionCallback} that is being used by
 * default.
 *
 * <p>It has no view, so it lets the user choose one of the sources the page offers in a dialog
 * of its own.
 *
 * @see StartCaptureSessionCallback
 */
public final class DefaultStartCaptureSessionCallback implements StartCaptureSessionCallback {

    @Override
    public void on(Params params, Action tell) {
        // With no sources there is nothing to choose, so the session is cancelled at once, without
        // a dialog.
        if (params.sources().isEmpty()) {
            tell.cancel();
            return;
        }
        Platform.runLater(() -> {
            // The Cancel button and the default action both cancel. Share passes on the value
            // selected in the dialog.
            SelectDialog dialog = SelectDialog.newBuilder(null, "Choose what to share")
                    .title("Share your screen")
                    .addAllItems(params.sources())
                    .addButton("Share", d -> tell.select(d.selectedValue()))
                    .addButton("Cancel", tell::cancel)
                    .defaultAction(tell::cancel)
                    .build();
            dialog.open();
        });
    }
}
