package com.teamdev.jxbrowser.view.javafx.internal.offscreen;

import com.teamdev.jxbrowser.browser.internal.BrowserWidget;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.scene.Node;

/**
 * Updates JxBrowser widget focus when the focus changes in JavaFX.
 */
final class FocusListener implements ChangeListener<Boolean> {

    private final InputMethods ime;
    private final BrowserWidget widget;
    private boolean skipUnfocus;

    /**
     * Associated {@link Node} provides access to the view focus property. It is non-{@code null}
     * while this {@code FocusListener} is attached to the view.
     */
    private Node node;

    /** Creates a new focus listener for the specified browser widget. */
    FocusListener(BrowserWidget widget, InputMethods ime) {
        this.ime = ime;
        this.widget = widget;
    }

    /**
     * When this is true, losing focus leaves the widget focused and keeps any IME composition in
     * progress.
     */
    void skipUnfocus(boolean skipUnfocus) {
        this.skipUnfocus = skipUnfocus;
    }

    /** Notifies the listener on view focus property change. */
    @Override
    public void changed(ObservableValue<? extends Boolean> observable,
                        Boolean oldValue,
                        Boolean newValue) {
        // Focus changes after the widget is closed are ignored, so a closed widget is never told
        // to focus or unfocus.
        if (widget.isClosed()) {
            return;
        }
        // The node's current state is read instead of newValue. After detach the node is null, and
        // any late notification is treated as focus loss.
        if (node != null && node.isFocused()) {
            widget.focus();
        } else {
            if (!skipUnfocus) {
                widget.unfocus();
                // When focus lost, we should cancel the composition. If we don't,
                // we'll find the composition is resumed when focus back.
                if (ime.isComposingImeText()) {
                    ime.cancelImeComposition(true);
                }
            }
        }
    }

    /**
     * Each attach must be paired with detach. Otherwise the listener stays registered on the
     * focused property of the previous node.
     */
    void attach(Node node) {
        this.node = node;
        this.node.focusedProperty()
                 .addListener(this);
    }

    void detach() {
        if (this.node != null) {
            this.node.focusedProperty()
                     .removeListener(this);
        }
        this.node = null;
    }
}
