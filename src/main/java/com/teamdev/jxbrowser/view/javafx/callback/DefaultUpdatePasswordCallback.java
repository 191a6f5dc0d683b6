/*
 * Offers to replace a saved password, naming the login and the URL in a modal dialog over the
 * view's window. Dialogs.askToUpdate runs update for the Update button and dismiss for Not now or
 * a plain close.
 */
package com.teamdev.jxbrowser.view.javafx.callback;

import static java.lang.String.format;

import com.teamdev.jxbrowser.browser.callback.UpdatePasswordCallback;
import com.teamdev.jxbrowser.view.javafx.BrowserView;

import javafx.application.Platform;

/**
 * The default implementation of the {@link UpdatePasswordCallback} that is being used by default.
 *
 * @see UpdatePasswordCallback
 */
public final class DefaultUpdatePasswordCallback extends DefaultCallback
        implements UpdatePasswordCallback {

    public DefaultUpdatePasswordCallback(BrowserView parent) {
        super(parent);
    }

    @Override
    public void on(Params params, Action tell) {
        Platform.runLater(() -> window().ifPresent(window -> {
            String message = format("Update the saved password of %s for %s?",
                                    params.login(), params.url());
            // These action references run on the JavaFX application thread after the dialog
            // closes.
            Dialogs.askToUpdate(window, "Update password?", message, tell::update, tell::dismiss);
        }));
    }
}
