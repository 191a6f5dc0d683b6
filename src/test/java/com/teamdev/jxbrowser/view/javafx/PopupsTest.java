/*
 * Drives the JavaFX BrowserView's callbacks the way a page would and checks how the view answers
 * each one. Popups get a Stage of their own, downloads reach a save dialog, and print goes to the
 * engine's preview. Capture, password, card and address prompts answer with the button the test
 * presses. Each test opens an off-screen ShownView in try-with-resources, so closing it hides
 * every window before the next test. Each call passes a fresh Action and blocks on awaitAnswer for
 * the name of the answer the view chose. The helpers at the end look windows up inside onFx or
 * waitFor.
 */
package com.teamdev.jxbrowser.view.javafx;

import static com.teamdev.jxbrowser.view.javafx.ShownView.onFx;
import static com.teamdev.jxbrowser.view.javafx.ShownView.press;
import static com.teamdev.jxbrowser.view.javafx.ShownView.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.teamdev.jxbrowser.browser.Browser;
import com.teamdev.jxbrowser.browser.callback.CreatePopupCallback;
import com.teamdev.jxbrowser.browser.callback.OpenPopupCallback;
import com.teamdev.jxbrowser.browser.callback.PrintCallback;
import com.teamdev.jxbrowser.browser.callback.SaveCreditCardCallback;
import com.teamdev.jxbrowser.browser.callback.SavePasswordCallback;
import com.teamdev.jxbrowser.browser.callback.SaveUserDataProfileCallback;
import com.teamdev.jxbrowser.browser.callback.StartCaptureSessionCallback;
import com.teamdev.jxbrowser.browser.callback.StartDownloadCallback;
import com.teamdev.jxbrowser.browser.callback.UpdatePasswordCallback;
import com.teamdev.jxbrowser.browser.callback.UpdateUserDataProfileCallback;
import com.teamdev.jxbrowser.ui.Rect;

import java.lang.Thread.UncaughtExceptionHandler;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javafx.scene.control.ListView;
import javafx.stage.FileChooser;
import javafx.stage.Stage;
import javafx.stage.Window;
import javafx.stage.WindowEvent;

import org.junit.jupiter.api.Test;

class PopupsTest {

    @Test
    void showsThePopupInAStageOfItsOwnThatClosesWithThePopupBrowser() {
        try (ShownView shown = ShownView.offScreen()) {
            // The create-popup callback must return a response before any popup exists; its Params
            // carry nothing.
            assertNotNull(shown.callback(CreatePopupCallback.class)
                               .on(new CreatePopupCallback.Params()));
            Browser first = openPopup(shown);
            Stage stage = popupStage(first);
            // These numbers trace back to Rect.of(50, 60, 300, 200) in openPopup: x 50 and y 60
            // land on the stage, while width 300 and height 200 land on its scene.
            assertEquals(List.of(50.0, 60.0, 300.0, 200.0), onFx(() -> List.of(
                    stage.getX(), stage.getY(),
                    stage.getScene().getWidth(), stage.getScene().getHeight())));
            // Closing from the browser side must hide the stage; waitFor polls because the hide is
            // not immediate.
            first.close();
            waitFor(() -> !stage.isShowing());

            Browser second = openPopup(shown);
            Stage userClosed = popupStage(second);
            onFx(() -> {
                // A WINDOW_CLOSE_REQUEST event acts like the user closing the window, so it is the
                // view's own handler that must close the popup browser.
                userClosed.fireEvent(
                        new WindowEvent(userClosed, WindowEvent.WINDOW_CLOSE_REQUEST));
                return null;
            });
            // The browser is checked as closed first, then the stage as hidden.
            waitFor(second::isClosed);
            waitFor(() -> !userClosed.isShowing());
        }
    }

    /**
     * Headless Monocle has no file choosers: showing one throws on the FX thread, so the test
     * can only see that the view got as far as asking where to save the download.
     */
    @Test
    void asksWhereToSaveTheDownloadInASaveDialog() throws Exception {
        try (ShownView shown = ShownView.offScreen()) {
            // Collects the first error the FX thread fails to catch; complete ignores any later
            // ones.
            CompletableFuture<Throwable> failure = new CompletableFuture<>();
            // The handler swap runs on the FX thread so that currentThread is that thread. The old
            // handler is returned so the finally block can put it back.
            UncaughtExceptionHandler previous = onFx(() -> {
                Thread fx = Thread.currentThread();
                UncaughtExceptionHandler handler = fx.getUncaughtExceptionHandler();
                fx.setUncaughtExceptionHandler((thread, error) -> failure.complete(error));
                return handler;
            });
            try {
                shown.callback(StartDownloadCallback.class)
                     .on(new StartDownloadCallback.Params("report.pdf"),
                         new StartDownloadCallback.Action());
                // If the view never shows a dialog, get throws after 10 seconds and the test
                // fails.
                Throwable error = failure.get(10, TimeUnit.SECONDS);
                assertInstanceOf(UnsupportedOperationException.class, error);
                // The stack frame proves the error came from FileChooser.showSaveDialog and not
                // from some other step.
                assertTrue(Arrays.stream(error.getStackTrace()).anyMatch(
                        frame -> frame.getClassName().equals(FileChooser.class.getName())
                                && frame.getMethodName().equals("showSaveDialog")));
            } finally {
                // Restoring in finally keeps the FX thread's old handler even when an assertion
                // above fails.
                onFx(() -> {
                    Thread.currentThread().setUncaughtExceptionHandler(previous);
                    return null;
                });
            }
        }
    }

    @Test
    void letsTheEngineShowItsPrintPreview() {
        try (ShownView shown = ShownView.offScreen()) {
            PrintCallback.Action tell = new PrintCallback.Action();
            shown.callback(PrintCallback.class).on(new PrintCallback.Params(), tell);
            // awaitAnswer returns the name passed to answer, so this holds only if the view called
            // showPrintPreview.
            assertEquals("showPrintPreview", tell.awaitAnswer());
        }
    }

    @Test
    void sharesTheSourceChosenInTheDialogOrCancels() {
        try (ShownView shown = ShownView.offScreen()) {
            StartCaptureSessionCallback callback = shown.callback(StartCaptureSessionCallback.class);
            // The dialog is expected to list these two sources.
            var params = new StartCaptureSessionCallback.Params(List.of("Screen 1", "Window A"));
            StartCaptureSessionCallback.Action share = new StartCaptureSessionCallback.Action();
            callback.on(params, share);
            // The dialog appears after on returns, so the test polls until some showing window
            // holds a list view.
            waitFor(() -> sourceList() != null);
            onFx(() -> {
                // select(T) picks the first item equal to the value, here the second entry.
                sourceList().getSelectionModel().select("Window A");
                return null;
            });
            press("Share");
            // The expected answer pairs the action with the chosen source.
            assertEquals("select Window A", share.awaitAnswer());

            // The same params with a fresh Action, so awaitAnswer sees only this round's answer;
            // press waits for the Cancel button itself.
            StartCaptureSessionCallback.Action cancel = new StartCaptureSessionCallback.Action();
            callback.on(params, cancel);
            press("Cancel");
            assertEquals("cancel", cancel.awaitAnswer());
        }
    }

    @Test
    void answersThePasswordPromptsWithThePressedButton() {
        try (ShownView shown = ShownView.offScreen()) {
            var save = shown.callback(SavePasswordCallback.class);
            var params = new SavePasswordCallback.Params("https://mail.test", "alice");
            // Each row pairs a button's text with the answer it must produce; for example, "Not
            // now" must lead to dismiss. Every row opens a new prompt with a new Action.
            for (String[] buttonAndAnswer : new String[][]{
                    {"Save", "save"}, {"Never", "neverSave"}, {"Not now", "dismiss"}}) {
                SavePasswordCallback.Action tell = new SavePasswordCallback.Action();
                save.on(params, tell);
                press(buttonAndAnswer[0]);
                assertEquals(buttonAndAnswer[1], tell.awaitAnswer());
            }
            // The update prompt has its own Update button, which answers update.
            UpdatePasswordCallback.Action update = new UpdatePasswordCallback.Action();
            shown.callback(UpdatePasswordCallback.class)
                 .on(new UpdatePasswordCallback.Params("https://mail.test", "alice"), update);
            press("Update");
            assertEquals("update", update.awaitAnswer());
        }
    }

    @Test
    void answersTheCardAndAddressPromptsWithThePressedButton() {
        try (ShownView shown = ShownView.offScreen()) {
            // One prompt of each kind, each answered with a different button: Save, Never and Not
            // now.
            SaveCreditCardCallback.Action card = new SaveCreditCardCallback.Action();
            shown.callback(SaveCreditCardCallback.class)
                 .on(new SaveCreditCardCallback.Params("Alice", "**** 1234"), card);
            press("Save");
            assertEquals("save", card.awaitAnswer());

            SaveUserDataProfileCallback.Action address = new SaveUserDataProfileCallback.Action();
            shown.callback(SaveUserDataProfileCallback.class)
                 .on(new SaveUserDataProfileCallback.Params("Alice", "1 Main St"), address);
            press("Never");
            assertEquals("neverSave", address.awaitAnswer());

            var update = new UpdateUserDataProfileCallback.Action();
            shown.callback(UpdateUserDataProfileCallback.class)
                 .on(new UpdateUserDataProfileCallback.Params("Alice", "2 Main St"), update);
            press("Not now");
            assertEquals("dismiss", update.awaitAnswer());
        }
    }

    /**
     * Makes the popup browser from the same engine and passes it with its bounds. The view must
     * answer proceed before the caller starts looking for the popup's stage.
     */
    private static Browser openPopup(ShownView shown) {
        Browser popup = shown.browser.engine().newBrowser();
        OpenPopupCallback.Action tell = new OpenPopupCallback.Action();
        shown.callback(OpenPopupCallback.class)
             .on(new OpenPopupCallback.Params(popup, Rect.of(50, 60, 300, 200)), tell);
        assertEquals("proceed", tell.awaitAnswer());
        return popup;
    }

    /**
     * findPopupStage returns null until the stage shows; once it does, the stage is read again on
     * the FX thread and returned.
     */
    private static Stage popupStage(Browser popup) {
        waitFor(() -> findPopupStage(popup) != null);
        return onFx(() -> findPopupStage(popup));
    }

    /**
     * A window matches only if it is a showing Stage whose scene root is a BrowserView holding
     * this very Browser instance, compared with ==. The first match is returned, or null if none.
     */
    private static Stage findPopupStage(Browser popup) {
        return Window.getWindows().stream()
                     .filter(w -> w instanceof Stage && w.isShowing()
                             && w.getScene().getRoot() instanceof BrowserView view
                             && view.getBrowser() == popup)
                     .map(Stage.class::cast).findFirst().orElse(null);
    }

    /**
     * lookup returns a plain Node, so the cast assumes the list holds Strings. Windows without a
     * scene are skipped, and null means no showing window has a list view.
     */
    @SuppressWarnings("unchecked")
    private static ListView<String> sourceList() {
        return Window.getWindows().stream()
                     .filter(w -> w.isShowing() && w.getScene() != null)
                     .map(w -> w.getScene().getRoot().lookup(".list-view"))
                     .filter(node -> node != null)
                     .map(node -> (ListView<String>) node).findFirst().orElse(null);
    }
}
