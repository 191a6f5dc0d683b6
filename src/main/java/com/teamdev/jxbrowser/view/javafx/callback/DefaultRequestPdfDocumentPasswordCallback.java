/*
 * Asks for the password of a protected PDF document in a modal OK/Cancel dialog over the view's
 * window, and passes the typed password to the engine or cancels. The dialog runs on the JavaFX
 * application thread.
 */
package com.teamdev.jxbrowser.view.javafx.callback;

import static java.lang.String.format;

import com.teamdev.jxbrowser.browser.callback.RequestPdfDocumentPasswordCallback;
import com.teamdev.jxbrowser.view.javafx.BrowserView;

import javafx.application.Platform;
import javafx.scene.control.Label;
import javafx.scene.control.PasswordField;
import javafx.scene.layout.VBox;

/**
 * The default implementation of the {@link RequestPdfDocumentPasswordCallback} that is being
 * used by default.
 *
 * @see RequestPdfDocumentPasswordCallback
 */
public final class DefaultRequestPdfDocumentPasswordCallback extends DefaultCallback
        implements RequestPdfDocumentPasswordCallback {

    public DefaultRequestPdfDocumentPasswordCallback(BrowserView parent) {
        super(parent);
    }

    @Override
    public void on(Params params, Action tell) {
        Platform.runLater(() -> window().ifPresent(window -> {
            PasswordField password = new PasswordField();
            // For a document named report.pdf the label reads "Enter the password to open
            // report.pdf."
            Label message = new Label(format("Enter the password to open %s.",
                                             params.documentName()));
            // The label and field are stacked with 8 pixels between them; the field is read only
            // after the dialog returns true for OK, while Cancel or closing reports cancel.
            if (Dialogs.confirm(window, "Password required", new VBox(8, message, password))) {
                tell.password(password.getText());
            } else {
                tell.cancel();
            }
        }));
    }
}
