/*
 * Asks the user for text with a TextInputDialog over the view's window, prefilled with the text
 * the page gives, and reports the entered text or a cancel. The dialog runs on the JavaFX
 * application thread through Platform.runLater.
 */
package com.teamdev.jxbrowser.view.javafx.callback;

import com.teamdev.jxbrowser.browser.callback.PromptCallback;
import com.teamdev.jxbrowser.view.javafx.BrowserView;

import java.util.Optional;

import javafx.application.Platform;
import javafx.scene.control.ButtonBar.ButtonData;
import javafx.scene.control.ButtonType;
import javafx.scene.control.TextInputDialog;

/**
 * The default implementation of the {@link PromptCallback} that is being used by default.
 *
 * @see PromptCallback
 */
public final class DefaultPromptCallback extends DefaultCallback implements PromptCallback {

    public DefaultPromptCallback(BrowserView parent) {
        super(parent);
    }

    @Override
    public void on(Params params, Action tell) {
        Platform.runLater(() -> window().ifPresent(window -> {
            TextInputDialog dialog = new TextInputDialog(params.text());
            dialog.setContentText(params.message());
            // setAll replaces the dialog's stock buttons with ones labelled by the page; the
            // OK_DONE kind matters because TextInputDialog returns the editor text only for a
            // button of that kind.
            dialog.getDialogPane().getButtonTypes().setAll(
                    new ButtonType(params.okActionText(), ButtonData.OK_DONE),
                    new ButtonType(params.cancelActionText(), ButtonData.CANCEL_CLOSE));
            Optional<String> text = Dialogs.showAndWait(dialog, window, params.title());
            // An empty field still gives a present result, so OK with nothing typed reports an
            // empty string; only Cancel or closing the dialog reports cancel.
            if (text.isPresent()) {
                tell.ok(text.get());
            } else {
                tell.cancel();
            }
        }));
    }
}
