/*
 * Offers to replace a saved address, showing the full name and the new address in a modal dialog
 * over the view's window. Dialogs.askToUpdate runs update for the Update button and dismiss for
 * Not now or a plain close.
 */
package com.teamdev.jxbrowser.view.javafx.callback;

import static java.lang.String.format;

import com.teamdev.jxbrowser.browser.callback.UpdateUserDataProfileCallback;
import com.teamdev.jxbrowser.view.javafx.BrowserView;

import javafx.application.Platform;

/**
 * The default implementation of the {@link UpdateUserDataProfileCallback} that is being used by
 * default.
 *
 * @see UpdateUserDataProfileCallback
 */
public final class DefaultUpdateUserDataProfileCallback extends DefaultCallback
        implements UpdateUserDataProfileCallback {

    public DefaultUpdateUserDataProfileCallback(BrowserView parent) {
        super(parent);
    }

    @Override
    public void on(Params params, Action tell) {
        Platform.runLater(() -> window().ifPresent(window -> {
            String message = format("Update the saved address of %s to %s?",
                                    params.fullName(), params.address());
            // These action references run on the JavaFX application thread after the dialog
            // closes.
            Dialogs.askToUpdate(window, "Update address?", message, tell::update, tell::dismiss);
        }));
    }
}
