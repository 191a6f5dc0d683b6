/* A stand-in for the absent core library, written from the calls of the JavaFX view. */
package com.teamdev.jxbrowser.browser.internal.callback;

import com.teamdev.jxbrowser.callback.internal.AsyncAction;
import com.teamdev.jxbrowser.ui.Point;

import java.util.List;

/**
 * The page opens the dropdown of a {@code <select>} element.
 */
public interface ShowDropdownCallback {

    void on(Params params, Action tell);

    /**
     * The options, the selected one, and where the dropdown opens in the widget.
     */
    record Params(List<String> options, int selectedIndex, Point location) {
    }

    final class Action extends AsyncAction {

        public void select(int index) {
            answer("select", index);
        }

        public void cancel() {
            answer("cancel");
        }
    }
}
