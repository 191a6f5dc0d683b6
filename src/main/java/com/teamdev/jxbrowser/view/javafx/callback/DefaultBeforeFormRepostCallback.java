/*
 * Asks the user, in a modal dialog over the view's window, whether to send form data again, and
 * tells the engine to resend or cancel. The dialog is built and shown on the JavaFX application
 * thread through Platform.runLater.
 */
package com.teamdev.jxbrowser.view.javafx.callback;

import com.teamdev.jxbrowser.browser.callback.BeforeFormRepostCallback;
import com.teamdev.jxbrowser.view.javafx.BrowserView;

import javafx.application.Platform;
import javafx.scene.control.ButtonBar.ButtonData;
import javafx.scene.control.ButtonType;

/**
 * The default implementation of the {@link BeforeFormRepostCallback} that is being used by default.
 *
 * @see BeforeFormRepostCallback
 */
public final class DefaultBeforeFormRepostCallback extends DefaultCallback
        implements BeforeFormRepostCallback {

    public DefaultBeforeFormRepostCallback(BrowserView parent) {
        super(parent);
    }

    @Override
    public void on(Params params, Action tell) {
        Platform.runLater(() -> window().ifPresent(window -> {
            ButtonType resend = new ButtonType(params.resendActionText(), ButtonData.OK_DONE);
            ButtonType cancel = new ButtonType(params.cancelActionText(), ButtonData.CANCEL_CLOSE);
            // Closing the dialog without pressing a button gives an empty result, which orElse
            // turns into cancel.
            ButtonType answer =
                    Dialogs.ask(window, params.title(), params.message(), resend, cancel)
                           .orElse(cancel);
            // Buttons are compared by identity, which works because both instances are created
            // just above for this one dialog.
            if (answer == resend) {
                tell.resend();
            } else {
                tell.cancel();
            }
        }));
    }
}
