/*
 * Shows a page's alert as a modal message dialog over the window that holds the BrowserView, on
 * the JavaFX application thread through Platform.runLater, and reports it acknowledged once the
 * dialog has closed.
 */
package com.teamdev.jxbrowser.view.javafx.callback;

import com.teamdev.jxbrowser.browser.callback.AlertCallback;
import com.teamdev.jxbrowser.view.javafx.BrowserView;

import javafx.application.Platform;
import javafx.scene.control.ButtonBar.ButtonData;
import javafx.scene.control.ButtonType;

/**
 * The default implementation of the {@link AlertCallback} that is being used by default.
 *
 * @see AlertCallback
 */
public final class DefaultAlertCallback extends DefaultCallback implements AlertCallback {

    public DefaultAlertCallback(BrowserView parent) {
        super(parent);
    }

    @Override
    public void on(Params params, Action tell) {
        Platform.runLater(() -> window().ifPresent(window -> {
            ButtonType ok = new ButtonType(params.okActionText(), ButtonData.OK_DONE);
            // The answer is ignored: however the dialog closes, ok is reported, and only after
            // this call returns, because the dialog blocks until it is closed.
            Dialogs.ask(window, params.title(), params.message(), ok);
            tell.ok();
        }));
    }
}
