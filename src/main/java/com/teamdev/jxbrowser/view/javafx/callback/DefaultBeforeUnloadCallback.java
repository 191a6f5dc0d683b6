/*
 * Asks the user, in a modal dialog over the view's window, whether to leave the page or stay on
 * it, and reports the answer to the engine. The dialog runs on the JavaFX application thread
 * through Platform.runLater.
 */
package com.teamdev.jxbrowser.view.javafx.callback;

import com.teamdev.jxbrowser.browser.callback.BeforeUnloadCallback;
import com.teamdev.jxbrowser.view.javafx.BrowserView;

import javafx.application.Platform;
import javafx.scene.control.ButtonBar.ButtonData;
import javafx.scene.control.ButtonType;

/**
 * The default implementation of the {@link BeforeUnloadCallback} that is being used by default.
 *
 * @see BeforeUnloadCallback
 */
public final class DefaultBeforeUnloadCallback extends DefaultCallback
        implements BeforeUnloadCallback {

    public DefaultBeforeUnloadCallback(BrowserView parent) {
        super(parent);
    }

    @Override
    public void on(Params params, Action tell) {
        Platform.runLater(() -> window().ifPresent(window -> {
            ButtonType leave = new ButtonType(params.leaveActionText(), ButtonData.OK_DONE);
            ButtonType stay = new ButtonType(params.stayActionText(), ButtonData.CANCEL_CLOSE);
            // Closing the dialog without a button counts as staying, so the page is left only when
            // the leave button is pressed.
            ButtonType answer = Dialogs.ask(window, params.title(), params.message(), leave, stay)
                                       .orElse(stay);
            // Identity comparison is enough here because the leave button is the instance created
            // above.
            if (answer == leave) {
                tell.leave();
            } else {
                tell.stay();
            }
        }));
    }
}
