/*
 * Shows a page's confirm request as a modal OK/Cancel dialog over the view's window, with button
 * labels taken from the page, and reports ok or cancel. The dialog runs on the JavaFX application
 * thread through Platform.runLater.
 */
package com.teamdev.jxbrowser.view.javafx.callback;

import com.teamdev.jxbrowser.browser.callback.ConfirmCallback;
import com.teamdev.jxbrowser.view.javafx.BrowserView;

import javafx.application.Platform;
import javafx.scene.control.ButtonBar.ButtonData;
import javafx.scene.control.ButtonType;

/**
 * The default implementation of the {@link ConfirmCallback} that is being used by default.
 *
 * @see ConfirmCallback
 */
public final class DefaultConfirmCallback extends DefaultCallback implements ConfirmCallback {

    public DefaultConfirmCallback(BrowserView parent) {
        super(parent);
    }

    @Override
    public void on(Params params, Action tell) {
        Platform.runLater(() -> window().ifPresent(window -> {
            ButtonType ok = new ButtonType(params.okActionText(), ButtonData.OK_DONE);
            ButtonType cancel = new ButtonType(params.cancelActionText(), ButtonData.CANCEL_CLOSE);
            // An empty result from closing the dialog without a button becomes cancel, so ok is
            // reported only for the OK button.
            ButtonType answer = Dialogs.ask(window, params.title(), params.message(), ok, cancel)
                                       .orElse(cancel);
            if (answer == ok) {
                tell.ok();
            } else {
                tell.cancel();
            }
        }));
    }
}
