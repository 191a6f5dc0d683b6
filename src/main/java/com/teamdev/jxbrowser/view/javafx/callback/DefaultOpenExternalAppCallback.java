/*
 * Asks the user, in a modal dialog over the view's window, whether to open an external application
 * for a request, and tells the engine to open it or cancel. The dialog runs on the JavaFX
 * application thread through Platform.runLater.
 */
package com.teamdev.jxbrowser.view.javafx.callback;

import com.teamdev.jxbrowser.browser.callback.OpenExternalAppCallback;
import com.teamdev.jxbrowser.view.javafx.BrowserView;

import javafx.application.Platform;
import javafx.scene.control.ButtonBar.ButtonData;
import javafx.scene.control.ButtonType;

/**
 * The default implementation of the {@link OpenExternalAppCallback} that is being used by default.
 *
 * @see OpenExternalAppCallback
 */
public final class DefaultOpenExternalAppCallback extends DefaultCallback
        implements OpenExternalAppCallback {

    public DefaultOpenExternalAppCallback(BrowserView parent) {
        super(parent);
    }

    @Override
    public void on(Params params, Action tell) {
        Platform.runLater(() -> window().ifPresent(window -> {
            ButtonType open = new ButtonType(params.openActionText(), ButtonData.OK_DONE);
            ButtonType cancel = new ButtonType(params.cancelActionText(), ButtonData.CANCEL_CLOSE);
            // Closing the dialog without a button gives an empty result, which orElse turns into
            // cancel.
            ButtonType answer = Dialogs.ask(window, params.title(), params.message(), open, cancel)
                                       .orElse(cancel);
            // Buttons are compared by identity, which works because the open button is the
            // instance created above.
            if (answer == open) {
                tell.open();
            } else {
                tell.cancel();
            }
        }));
    }
}
