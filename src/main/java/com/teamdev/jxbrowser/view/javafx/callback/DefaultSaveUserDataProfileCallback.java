/*
 * Offers to save an address the user entered, showing the full name and address in a modal dialog
 * over the view's window. Dialogs.askToSave maps Save, Never and Not now to save, neverSave and
 * dismiss, and a plain close to dismiss.
 */
package com.teamdev.jxbrowser.view.javafx.callback;

import static java.lang.String.format;

import com.teamdev.jxbrowser.browser.callback.SaveUserDataProfileCallback;
import com.teamdev.jxbrowser.view.javafx.BrowserView;

import javafx.application.Platform;

/**
 * The default implementation of the {@link SaveUserDataProfileCallback} that is being used by
 * default.
 *
 * @see SaveUserDataProfileCallback
 */
public final class DefaultSaveUserDataProfileCallback extends DefaultCallback
        implements SaveUserDataProfileCallback {

    public DefaultSaveUserDataProfileCallback(BrowserView parent) {
        super(parent);
    }

    @Override
    public void on(Params params, Action tell) {
        Platform.runLater(() -> window().ifPresent(window -> {
            String message = format("Save the address of %s: %s?",
                                    params.fullName(), params.address());
            // These action references run on the JavaFX application thread after the dialog
            // closes.
            Dialogs.askToSave(window, "Save address?", message,
                              tell::save, tell::neverSave, tell::dismiss);
        }));
    }
}
