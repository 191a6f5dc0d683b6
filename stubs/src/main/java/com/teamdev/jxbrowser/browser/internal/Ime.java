/* A stand-in for the absent core library, written from the calls of the JavaFX view. */
package com.teamdev.jxbrowser.browser.internal;

import com.teamdev.jxbrowser.browser.internal.rpc.ImeTextSpan;
import com.teamdev.jxbrowser.internal.Registry;
import com.teamdev.jxbrowser.ui.Rect;

import java.util.List;

/**
 * The input method of a widget. The stand-in logs the text it is given.
 */
public final class Ime extends Registry {

    private final BrowserWidget widget;

    Ime(BrowserWidget widget) {
        this.widget = widget;
    }

    public static ImeTextSpan createTextSpan(int start, int end, boolean thick) {
        return new ImeTextSpan(start, end, thick);
    }

    public void setComposition(String text, List<ImeTextSpan> spans) {
        widget.log("ime setComposition " + text + " " + spans);
    }

    public void commitText(String text) {
        widget.log("ime commitText " + text);
    }

    public void cancelComposition() {
        widget.log("ime cancelComposition");
    }

    /**
     * The stand-in has no page, so its caret stays at the top left.
     */
    public Rect getCaretPosition() {
        return Rect.of(0, 0, 0, 0);
    }

    public String getSelectedText() {
        return "";
    }
}
