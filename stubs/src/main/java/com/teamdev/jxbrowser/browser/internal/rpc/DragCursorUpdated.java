/* A stand-in for the absent core library, written from the calls of the JavaFX view. */
package com.teamdev.jxbrowser.browser.internal.rpc;

/**
 * The page tells which operation a drop at the cursor would do.
 */
public final class DragCursorUpdated {

    private final DragOperation dragOperation;

    public DragCursorUpdated(DragOperation dragOperation) {
        this.dragOperation = dragOperation;
    }

    public DragOperation getDragOperation() {
        return dragOperation;
    }
}
