package com.teamdev.jxbrowser.view.javafx.callback;

import java.util.Optional;

import javafx.scene.Node;
import javafx.scene.control.Alert;
import javafx.scene.control.Alert.AlertType;
import javafx.scene.control.ButtonBar.ButtonData;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Dialog;
import javafx.stage.Window;

/**
 * Helpers that show modal dialogs and block until they close. Every method must be called on the
 * JavaFX application thread.
 */
final class Dialogs {

    private Dialogs() {
        // Prevent from instantiation.
    }

    /**
     * Shows a modal message dialog owned by the {@code owner} and waits for one of its
     * {@code buttons} to be pressed.
     *
     * @return the pressed button; a dialog closed without a button gives the button of the
     * {@code CANCEL_CLOSE} kind
     */
    static Optional<ButtonType> ask(Window owner, String title, String message,
                                    ButtonType... buttons) {
        // NONE gives a plain alert with only the given buttons and no icon.
        return showAndWait(new Alert(AlertType.NONE, message, buttons), owner, title);
    }

    /**
     * Shows the {@code dialog} modal to the {@code owner} with the {@code title} and waits
     * until it is closed.
     */
    static <R> Optional<R> showAndWait(Dialog<R> dialog, Window owner, String title) {
        // The owner must be set before the dialog is shown. It keeps the dialog modal to that
        // window and positioned over it.
        dialog.initOwner(owner);
        dialog.setTitle(title);
        // A null header removes the header area, so only the content and the title are shown.
        dialog.setHeaderText(null);
        // Returns empty if the dialog is closed without producing a result.
        return dialog.showAndWait();
    }

    /**
     * Shows the {@code content} in a modal dialog with OK and Cancel buttons, and waits until
     * it is closed.
     *
     * @return {@code true} if OK was pressed
     */
    static boolean confirm(Window owner, String title, Node content) {
        Dialog<ButtonType> dialog = new Dialog<>();
        dialog.getDialogPane().setContent(content);
        dialog.getDialogPane().getButtonTypes().addAll(ButtonType.OK, ButtonType.CANCEL);
        // A dialog closed by other means counts as cancel. The buttons are compared by identity
        // with the shared constants.
        return showAndWait(dialog, owner, title).orElse(ButtonType.CANCEL) == ButtonType.OK;
    }

    /**
     * Asks whether to save something, and runs the action of the user's answer. Closing the
     * dialog dismisses it.
     */
    static void askToSave(Window owner, String title, String message,
                          Runnable save, Runnable neverSave, Runnable dismiss) {
        // The button kinds decide the platform's order of the buttons in the bar. The CANCEL_CLOSE
        // kind lets the window's close button and Escape close the dialog.
        ButtonType saveButton = new ButtonType("Save", ButtonData.YES);
        ButtonType neverButton = new ButtonType("Never", ButtonData.NO);
        ButtonType dismissButton = new ButtonType("Not now", ButtonData.CANCEL_CLOSE);
        // The buttons are fresh instances, so == tells the answers apart even though the labels
        // could repeat.
        ButtonType answer = ask(owner, title, message, saveButton, neverButton, dismissButton)
                .orElse(dismissButton);
        if (answer == saveButton) {
            save.run();
        } else if (answer == neverButton) {
            neverSave.run();
        } else {
            dismiss.run();
        }
    }

    /**
     * Asks whether to update something, and runs the action of the user's answer. Closing the
     * dialog dismisses it.
     */
    static void askToUpdate(Window owner, String title, String message,
                            Runnable update, Runnable dismiss) {
        ButtonType updateButton = new ButtonType("Update", ButtonData.YES);
        ButtonType dismissButton = new ButtonType("Not now", ButtonData.CANCEL_CLOSE);
        // Anything other than the update button, including closing the dialog, dismisses.
        if (ask(owner, title, message, updateButton, dismissButton).orElse(dismissButton)
                == updateButton) {
            update.run();
        } else {
            dismiss.run();
        }
    }
}
