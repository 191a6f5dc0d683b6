/* A stand-in for the absent core library, written from the calls of the JavaFX view. */
package com.teamdev.jxbrowser.browser.internal.rpc;

import com.teamdev.jxbrowser.ui.internal.rpc.Rect;

/**
 * A web dialog has new bounds.
 */
public final class DialogBoundsUpdated {

    private final Rect bounds;

    public DialogBoundsUpdated(Rect bounds) {
        this.bounds = bounds;
    }

    public Rect getBounds() {
        return bounds;
    }
}
