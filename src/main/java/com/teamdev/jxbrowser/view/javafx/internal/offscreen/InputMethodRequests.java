/*
 * Answers JavaFX input method queries for the browser's node from the widget's IME state. It
 * supplies where the candidate window goes and what text is selected. The caret rectangle
 * positions the window, and character offsets are ignored.
 */
package com.teamdev.jxbrowser.view.javafx.internal.offscreen;

import com.teamdev.jxbrowser.browser.internal.BrowserWidget;
import com.teamdev.jxbrowser.os.Environment;
import com.teamdev.jxbrowser.ui.Rect;

import java.util.function.Supplier;

import javafx.geometry.Point2D;
import javafx.scene.Node;

final class InputMethodRequests implements javafx.scene.input.InputMethodRequests {

    private final Node node;
    private final BrowserWidget widget;
    private final Supplier<Double> scaleFactor;

    InputMethodRequests(BrowserWidget widget, Supplier<Double> scaleFactor, Node node) {
        this.widget = widget;
        this.scaleFactor = scaleFactor;
        this.node = node;
    }

    @Override
    public Point2D getTextLocation(int offset) {
        // Uses the caret's bottom-left corner in node-local coordinates; for example, a caret at
        // (10, 20) with height 16 gives the local point (10, 36) before conversion to screen
        // coordinates.
        Rect caretRect = widget.ime()
                               .getCaretPosition();
        Point2D result = node.localToScreen(
                new Point2D(caretRect.x(), caretRect.y() + caretRect.height())
        );

        if (Environment.isWindows() && Environment.isJre8()) {
            // On Windows with JRE 8 the screen location is multiplied by the
            // DPI scale factor.
            result = result.multiply(scaleFactor.get());
        }
        return result;
    }

    @Override
    public int getLocationOffset(int x, int y) {
        // Always 0, since screen points are not mapped to text offsets.
        return 0;
    }

    @Override
    public void cancelLatestCommittedText() {
    }

    @Override
    public String getSelectedText() {
        return widget.ime()
                     .getSelectedText();
    }
}
