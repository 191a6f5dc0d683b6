/* A stand-in for the absent core library, written from the calls of the JavaFX view. */
package com.teamdev.jxbrowser.browser.internal.rpc;

/**
 * The operations of a drag, with their bits in an operation mask.
 */
public enum DragOperation {
    DRAG_OPERATION_NONE(0),
    DRAG_OPERATION_COPY(1),
    DRAG_OPERATION_LINK(2),
    DRAG_OPERATION_MOVE(16);

    private final int number;

    DragOperation(int number) {
        this.number = number;
    }

    public int getNumber() {
        return number;
    }
}
