/*
 * Connects JavaFX input method events on one node to the browser widget's IME. attach installs an
 * InputMethodRequests provider and a text-changed handler on the node, and subscribes to
 * composition cancellations that come from the widget; detach removes all three. The handler turns
 * each event into commit and composition calls on the widget and keeps the composingImeText flag,
 * which isComposingImeText reports. cancelImeComposition clears that flag, asks the native toolkit
 * to end the composition on macOS and Windows, and tells the widget only when asked to.
 */
package com.teamdev.jxbrowser.view.javafx.internal.offscreen;

import com.teamdev.jxbrowser.browser.event.internal.ImeCompositionCancelled;
import com.teamdev.jxbrowser.browser.internal.BrowserWidget;
import com.teamdev.jxbrowser.browser.internal.Ime;
import com.teamdev.jxbrowser.browser.internal.rpc.ImeTextSpan;
import com.teamdev.jxbrowser.event.Subscription;
import com.teamdev.jxbrowser.internal.ToolkitLibrary;
import com.teamdev.jxbrowser.os.Environment;
import com.teamdev.jxbrowser.view.javafx.internal.window.NativeAwareWindow;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.input.InputMethodEvent;
import javafx.scene.input.InputMethodHighlight;
import javafx.scene.input.InputMethodTextRun;

final class InputMethods {
    private final BrowserWidget widget;
    private final Supplier<NativeAwareWindow> window;
    private final Supplier<Double> scaleFactor;

    /**
     * True after a non-empty composition has been sent to the widget; false after a commit or a
     * cancellation.
     */
    private boolean composingImeText;
    private Subscription compositionCancelled;
    private Node node;

    InputMethods(BrowserWidget widget,
                 Supplier<NativeAwareWindow> window,
                 Supplier<Double> scaleFactor) {
        this.widget = widget;
        this.window = window;
        this.scaleFactor = scaleFactor;
    }

    void attach(Node node) {
        this.node = node;
        node.setInputMethodRequests(new InputMethodRequests(widget, scaleFactor, node));
        node.setOnInputMethodTextChanged(this::handle);
        // Passes false because the cancellation already comes from the widget, so it is not sent
        // back to it.
        compositionCancelled =
                widget.ime().on(ImeCompositionCancelled.class,
                        event -> cancelImeComposition(/* notifyChromium = */ false));
    }

    /**
     * Each step checks for null, so detach can be called before attach or more than once.
     */
    void detach() {
        if (compositionCancelled != null) {
            compositionCancelled.unsubscribe();
        }
        if (node != null) {
            node.setInputMethodRequests(null);
            node.setOnInputMethodTextChanged(null);
            node = null;
        }
    }

    boolean isComposingImeText() {
        return composingImeText;
    }

    void cancelImeComposition(boolean notifyChromium) {
        if (Environment.isMac() || Environment.isWindows()) {
            // The native call is deferred to the FX thread, while the flag below is cleared at
            // once; a missing window or native id skips it.
            Platform.runLater(() -> {
                NativeAwareWindow nativeWindow = window.get();
                if (nativeWindow != null) {
                    nativeWindow.findNativeId()
                                .ifPresent(ToolkitLibrary.instance()::endImeComposition);
                }
            });
        }
        composingImeText = false;
        if (notifyChromium) {
            widget.ime()
                  .cancelComposition();
        }
    }

    private void handle(InputMethodEvent event) {
        // An empty event while composing means the input method has cleared the composition.
        if (composingImeText && event.getCommitted().isEmpty() && event.getComposed().isEmpty()) {
            cancelImeComposition(/* notifyChromium = */ true);
        }
        // If there is committed text - sending it to Chromium and enable IME input.
        if (!event.getCommitted()
                  .isEmpty()) {
            widget.ime()
                  .commitText(event.getCommitted());
            // If the same event also carries composed text, the block below sets the flag back to
            // true.
            composingImeText = false;
        }

        // Processing composed text to enable advanced IME input
        // for non-latin characters.
        if (!event.getComposed()
                  .isEmpty()) {
            // Consecutive runs are grouped by whether they are selected, and each group becomes
            // one span of character offsets. Example: runs "ab" unselected, "cd" and "e" selected
            // give composed "abcde" with spans (0,2,false) and (2,5,true).
            StringBuilder composed = new StringBuilder();
            int start = 0;
            int end = 0;
            boolean currentHighlight = false;

            List<ImeTextSpan> imeTextSpans = new ArrayList<>();

            for (InputMethodTextRun run : event.getComposed()) {
                InputMethodHighlight highlight = run.getHighlight();
                boolean textPartHighlight =
                        highlight == InputMethodHighlight.SELECTED_CONVERTED
                                || highlight == InputMethodHighlight.SELECTED_RAW;

                // The start != end check skips an empty span when the first run is already
                // selected, since both offsets are still 0.
                if (textPartHighlight != currentHighlight) {
                    if (start != end) {
                        imeTextSpans.add(Ime.createTextSpan(start, end, currentHighlight));
                    }

                    currentHighlight = textPartHighlight;
                    start = end;
                }

                end += run.getText()
                          .length();
                composed.append(run.getText());
            }
            // Flushes the last group, which the loop never closes.
            if (start != end) {
                imeTextSpans.add(Ime.createTextSpan(start, end, currentHighlight));
            }

            widget.ime()
                  .setComposition(composed.toString(), imeTextSpans);
            composingImeText = true;
        }
    }
}
