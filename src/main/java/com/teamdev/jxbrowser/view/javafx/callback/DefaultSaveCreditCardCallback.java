/*
 * Offers to save a card the user entered, showing its masked number and cardholder name in a modal
 * dialog over the view's window. Dialogs.askToSave maps Save, Never and Not now to save, neverSave
 * and dismiss, and a plain close to dismiss.
 */
package com.teamdev.jxbrowser.view.javafx.callback;

import static java.lang.String.format;

import com.teamdev.jxbrowser.browser.callback.SaveCreditCardCallback;
import com.teamdev.jxbrowser.view.javafx.BrowserView;

import javafx.application.Platform;

/**
 * The default implementation of the {@link SaveCreditCardCallback} that is being used by default.
 *
 * @see SaveCreditCardCallback
 */
public final class DefaultSaveCreditCardCallback extends DefaultCallback
        implements SaveCreditCardCallback {

    public DefaultSaveCreditCardCallback(BrowserView parent) {
        super(parent);
    }

    @Override
    public void on(Params params, Action tell) {
        Platform.runLater(() -> window().ifPresent(window -> {
            String message = format("Save the card %s of %s?",
                                    params.maskedNumber(), params.cardholderName());
            // The action references run on the JavaFX application thread after the dialog closes.
            Dialogs.askToSave(window, "Save card?", message,
                              tell::save, tell::neverSave, tell::dismiss);
        }));
    }
}
