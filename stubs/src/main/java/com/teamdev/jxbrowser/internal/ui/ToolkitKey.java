/* A stand-in for the absent core library, written from the calls of the JavaFX view. */
package com.teamdev.jxbrowser.internal.ui;

import java.util.Objects;

/**
 * A key of a UI toolkit: its key code and location.
 */
public class ToolkitKey<C, L> {

    private final C keyCode;
    private final L location;

    protected ToolkitKey(C keyCode, L location) {
        this.keyCode = keyCode;
        this.location = location;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ToolkitKey && keyCode.equals(((ToolkitKey<?, ?>) o).keyCode)
                && location.equals(((ToolkitKey<?, ?>) o).location);
    }

    @Override
    public int hashCode() {
        return Objects.hash(keyCode, location);
    }
}
