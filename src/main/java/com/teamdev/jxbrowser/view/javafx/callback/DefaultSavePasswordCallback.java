/*
 * Offers to save a password the user entered, naming the login and the URL in a modal dialog over
 * the view's window. Dialogs.askToSave maps Save, Never and Not now to save, neverSave and
 * dismiss, and a plain close to dismiss.
 */
package com.teamdev.jxbrowser.view.javafx.callback;

import static java.lang.String.format;

import com.teamdev.jxbrowser.browser.callback.SavePasswordCallback;
import com.teamdev.jxbrowser.view.javafx.BrowserView;

import javafx.application.Platform;

/**
 * The default implementation of the {@link SavePasswordCallback} that is being used by default.
 *
 * @see SavePasswordCallback
 */
public final class DefaultSavePasswordCallback extends DefaultCallback
        implements SavePasswordCallback {

    public DefaultSavePasswordCallback(BrowserView parent) {
        super(parent);
    }

    @Override
    public void on(Params params, Action tell) {
        Platform.runLater(() -> window().ifPresent(window -> {
            String message = format("Save the password of %s for %s?",
                                    params.login(), params.url());
            // These action references run on the JavaFX application thread after the dialog
            // closes.
            Dialogs.askToSave(window, "Save password?", message,
                              tell::save, tell::neverSave, tell::dismiss);
        }));
    }
}
