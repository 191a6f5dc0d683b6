/*
 * Drives each dialog callback that the view installs. A test calls the callback with its Params
 * and an Action, acts on the dialog as a user would (pressing a button by its label, filling a
 * field, selecting an item, or closing the window), and then blocks on the Action's answer string,
 * such as "ok", "cancel" or "select 1". Dialog controls are found by scanning every JavaFX window
 * except the main stage, and they are touched on the JavaFX thread. The certificates that the
 * certificate tests need are generated with the JDK's keytool into a JUnit temporary directory.
 */
package com.teamdev.jxbrowser.view.javafx;

import static com.teamdev.jxbrowser.view.javafx.ShownView.onFx;
import static com.teamdev.jxbrowser.view.javafx.ShownView.press;
import static com.teamdev.jxbrowser.view.javafx.ShownView.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.teamdev.jxbrowser.browser.callback.AlertCallback;
import com.teamdev.jxbrowser.browser.callback.BeforeFormRepostCallback;
import com.teamdev.jxbrowser.browser.callback.BeforeUnloadCallback;
import com.teamdev.jxbrowser.browser.callback.ConfirmCallback;
import com.teamdev.jxbrowser.browser.callback.OpenExternalAppCallback;
import com.teamdev.jxbrowser.browser.callback.PromptCallback;
import com.teamdev.jxbrowser.browser.callback.RequestPdfDocumentPasswordCallback;
import com.teamdev.jxbrowser.browser.callback.SelectClientCertificateCallback;
import com.teamdev.jxbrowser.browser.callback.SelectColorCallback;
import com.teamdev.jxbrowser.net.tls.Certificate;
import com.teamdev.jxbrowser.ui.Color;

import java.io.File;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.List;
import java.util.function.Consumer;

import javafx.scene.Node;
import javafx.scene.control.ButtonType;
import javafx.scene.control.ColorPicker;
import javafx.scene.control.ListView;
import javafx.scene.control.PasswordField;
import javafx.scene.control.TextField;
import javafx.stage.Window;
import javafx.stage.WindowEvent;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The dialogs the view shows when the page asks the user, and the answers it gives back.
 */
class DialogsTest {

    /**
     * The labels of the standard OK and Cancel buttons, used by the colour and PDF password
     * dialogs. They are read from ButtonType so they match the text JavaFX gives these buttons.
     */
    private static final String OK = ButtonType.OK.getText();
    private static final String CANCEL = ButtonType.CANCEL.getText();

    /**
     * JUnit creates this directory for each test and deletes it afterwards; the generated
     * keystores are written here.
     */
    @TempDir
    Path temp;

    @Test
    void answersAlertConfirmAndPromptWithThePressedButtonAndTheTypedText() {
        try (ShownView shown = ShownView.offScreen()) {
            var alerted = new AlertCallback.Action();
            // The dialog labels its buttons with the texts in Params, which is why press can find
            // the button by the text "Got it".
            shown.callback(AlertCallback.class)
                 .on(new AlertCallback.Params("Alert", "Hello", "Got it"), alerted);
            press("Got it");
            assertEquals("ok", alerted.awaitAnswer());

            // The button named as OK in Params answers "ok", and the other one answers "cancel".
            assertEquals("ok", confirm(shown, "Yes"));
            assertEquals("cancel", confirm(shown, "No"));

            var prompted = new PromptCallback.Action();
            // The answer joins the pressed button with the field text, so pressing "Go" after
            // typing gives "ok typed text".
            shown.callback(PromptCallback.class)
                 .on(new PromptCallback.Params("Prompt", "Name?", "", "Go", "Stop"), prompted);
            // The text has to be set before the button is pressed, because the answer is built
            // when the dialog closes.
            inDialog(shown, TextField.class, field -> field.setText("typed text"));
            press("Go");
            assertEquals("ok typed text", prompted.awaitAnswer());
        }
    }

    @Test
    void answersLeavingThePageAndResendingTheForm() {
        try (ShownView shown = ShownView.offScreen()) {
            // Each button label of the before-unload dialog maps to its own answer: "Leave" gives
            // "leave" and "Stay" gives "stay".
            assertEquals("leave", beforeUnload(shown, "Leave"));
            assertEquals("stay", beforeUnload(shown, "Stay"));

            var reposted = new BeforeFormRepostCallback.Action();
            shown.callback(BeforeFormRepostCallback.class).on(
                    new BeforeFormRepostCallback.Params("Resubmit", "Send again?", "Resend",
                                                        "Don't"), reposted);
            press("Resend");
            assertEquals("resend", reposted.awaitAnswer());
        }
    }

    @Test
    void answersTheColourSetInThePickerOnOkAndCancelOtherwise() {
        try (ShownView shown = ShownView.offScreen()) {
            var chosen = selectColor(shown);
            // The JavaFX Color is written out in full because the ui Color is imported. The chosen
            // components must come back unchanged, with alpha 1.
            inDialog(shown, ColorPicker.class,
                     picker -> picker.setValue(javafx.scene.paint.Color.color(0.25, 0.5, 0.75)));
            press(OK);
            assertEquals("select " + new Color(0.25f, 0.5f, 0.75f, 1f), chosen.awaitAnswer());

            // A second request is answered by Cancel, which gives "cancel" whatever the picker
            // holds.
            var cancelled = selectColor(shown);
            press(CANCEL);
            assertEquals("cancel", cancelled.awaitAnswer());
        }
    }

    @Test
    void answersTheIndexOfTheCertificateSelectedInTheList() throws Exception {
        // Two real self-signed certificates, so index 1 is the one with subject CN=Second.
        List<Certificate> certificates =
                List.of(certificate("CN=First"), certificate("CN=Second"));
        try (ShownView shown = ShownView.offScreen()) {
            var selected = selectCertificate(shown, certificates);
            // The answer is the index of the selected row, not the certificate itself.
            inDialog(shown, ListView.class, list -> list.getSelectionModel().select(1));
            press("Use");
            assertEquals("select 1", selected.awaitAnswer());
        }
    }

    @Test
    void cancelsTheCertificateRequestWithoutAskingWhenNoCertificateIsUsable() {
        try (ShownView shown = ShownView.offScreen()) {
            // With no certificates, the action is already closed when the call returns and answers
            // "cancel" without any dialog being shown.
            var none = selectCertificate(shown, List.of());
            assertTrue(none.isClosed());
            assertEquals("cancel", none.awaitAnswer());

            // A certificate built from arbitrary bytes cannot be used either, so it is cancelled
            // the same way.
            var garbage = selectCertificate(shown, List.of(new Certificate(new byte[]{1, 2, 3})));
            assertEquals("cancel", garbage.awaitAnswer());
        }
    }

    @Test
    void answersOpeningTheExternalAppAndTheTypedPdfPassword() {
        try (ShownView shown = ShownView.offScreen()) {
            var opened = new OpenExternalAppCallback.Action();
            shown.callback(OpenExternalAppCallback.class).on(
                    new OpenExternalAppCallback.Params("Open app", "Open mailto?", "Open",
                                                       "Don't"), opened);
            press("Open");
            assertEquals("open", opened.awaitAnswer());

            var unlocked = new RequestPdfDocumentPasswordCallback.Action();
            shown.callback(RequestPdfDocumentPasswordCallback.class)
                 .on(new RequestPdfDocumentPasswordCallback.Params("doc.pdf"), unlocked);
            // The PDF password dialog uses a PasswordField, and OK answers "password" followed by
            // the typed text.
            inDialog(shown, PasswordField.class, field -> field.setText("secret"));
            press(OK);
            assertEquals("password secret", unlocked.awaitAnswer());
        }
    }

    @Test
    void closingADialogWithoutAButtonAnswersAsCancel() throws Exception {
        List<Certificate> certificates = List.of(certificate("CN=Only"));
        try (ShownView shown = ShownView.offScreen()) {
            var leaving = new BeforeUnloadCallback.Action();
            shown.callback(BeforeUnloadCallback.class).on(
                    new BeforeUnloadCallback.Params("Leave?", "Unsaved", "Leave", "Stay"), leaving);
            // Closing by the window rather than a button counts as the cancel choice: "stay" here,
            // and "cancel" for the certificate dialog below.
            closeDialog(shown);
            assertEquals("stay", leaving.awaitAnswer());

            var closed = selectCertificate(shown, certificates);
            closeDialog(shown);
            assertEquals("cancel", closed.awaitAnswer());
        }
    }

    /**
     * Asks the confirm callback, presses the button with the given label, and blocks until the
     * action is answered.
     */
    private static String confirm(ShownView shown, String button) {
        var tell = new ConfirmCallback.Action();
        shown.callback(ConfirmCallback.class)
             .on(new ConfirmCallback.Params("Confirm", "Sure?", "Yes", "No"), tell);
        press(button);
        return tell.awaitAnswer();
    }

    /**
     * Same pattern as confirm, but for the before-unload dialog with the labels "Leave" and
     * "Stay".
     */
    private static String beforeUnload(ShownView shown, String button) {
        var tell = new BeforeUnloadCallback.Action();
        shown.callback(BeforeUnloadCallback.class).on(
                new BeforeUnloadCallback.Params("Leave?", "Unsaved", "Leave", "Stay"), tell);
        press(button);
        return tell.awaitAnswer();
    }

    /**
     * Returns the action unanswered, starting from red, so the caller can change the picker before
     * pressing a button.
     */
    private static SelectColorCallback.Action selectColor(ShownView shown) {
        var tell = new SelectColorCallback.Action();
        shown.callback(SelectColorCallback.class)
             .on(new SelectColorCallback.Params(new Color(1, 0, 0, 1)), tell);
        return tell;
    }

    /**
     * Also returns the action unanswered, with the buttons labelled "Use" and "Skip".
     */
    private static SelectClientCertificateCallback.Action selectCertificate(
            ShownView shown, List<Certificate> certificates) {
        var tell = new SelectClientCertificateCallback.Action();
        shown.callback(SelectClientCertificateCallback.class).on(
                new SelectClientCertificateCallback.Params("Certificate", "Pick one",
                                                           certificates, "Use", "Skip"), tell);
        return tell;
    }

    /**
     * Closes the shown dialog by its window, as the user does with the title bar button.
     */
    private static void closeDialog(ShownView shown) {
        // Node.class matches any node, so this just waits for the first dialog window to have a
        // scene and then closes that window.
        inDialog(shown, Node.class, node -> {
            Window dialog = node.getScene().getWindow();
            // Fires the same close request that the title bar button fires, so the dialog's own
            // close handling decides the answer.
            dialog.fireEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSE_REQUEST));
        });
    }

    /**
     * Waits for a node of the {@code type} in a dialog window, and acts on it in the JavaFX
     * thread as the user would.
     */
    private static <T extends Node> void inDialog(ShownView shown, Class<T> type,
                                                  Consumer<? super T> action) {
        // Polls from the test thread until a matching node exists, then looks it up again on the
        // JavaFX thread, where the scene graph may be read and changed.
        waitFor(() -> dialogNode(shown, type) != null);
        onFx(() -> {
            action.accept(type.cast(dialogNode(shown, type)));
            return null;
        });
    }

    private static Node dialogNode(ShownView shown, Class<?> type) {
        // getWindows also lists the main stage, which is skipped. The first match in window order
        // and lookup order wins, and null means no dialog has the type yet.
        for (Window window : Window.getWindows()) {
            if (window != shown.stage && window.getScene() != null) {
                // The "*" selector matches every node in the scene.
                for (Node node : window.getScene().getRoot().lookupAll("*")) {
                    if (type.isInstance(node)) {
                        return node;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Generates a self-signed certificate of the {@code subject} with the JDK's keytool.
     */
    private Certificate certificate(String subject) throws Exception {
        // Each subject gets its own store file, for example "CN=First.p12".
        File store = temp.resolve(subject + ".p12").toFile();
        String keytool = Path.of(System.getProperty("java.home"), "bin", "keytool").toString();
        // keytool -genkeypair creates an EC key pair with a self-signed certificate under the
        // alias "key". inheritIO sends its output to the test console, and the store password
        // given here is reused to open the store below.
        Process process = new ProcessBuilder(keytool, "-genkeypair", "-keyalg", "EC",
                "-alias", "key", "-dname", subject, "-keystore", store.getPath(),
                "-storepass", "secret", "-storetype", "PKCS12").inheritIO().start();
        // A non-zero exit code fails the test before the store is read.
        assertEquals(0, process.waitFor());
        KeyStore keys = KeyStore.getInstance(store, "secret".toCharArray());
        // The certificate's encoded bytes are wrapped in the browser's Certificate type.
        return new Certificate(keys.getCertificate("key").getEncoded());
    }
}
