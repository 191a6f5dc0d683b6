/* A stand-in for the absent core library, written from the calls of the JavaFX view. */
package com.teamdev.jxbrowser.browser.internal;

import com.teamdev.jxbrowser.internal.Registry;

/**
 * The drag and drop of a browser: on or off, with the callback for the drags the page starts.
 */
public final class DragAndDrop extends Registry {

    private volatile boolean enabled = true;

    DragAndDrop() {
    }

    public void enable() {
        enabled = true;
    }

    public void disable() {
        enabled = false;
    }

    public boolean isEnabledSync() {
        return enabled;
    }
}
