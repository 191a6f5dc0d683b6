package com.teamdev.jxbrowser.view.javafx.internal.dnd;

import static com.teamdev.jxbrowser.browser.internal.rpc.DragOperation.DRAG_OPERATION_COPY;
import static com.teamdev.jxbrowser.browser.internal.rpc.DragOperation.DRAG_OPERATION_LINK;
import static com.teamdev.jxbrowser.browser.internal.rpc.DragOperation.DRAG_OPERATION_MOVE;
import static com.teamdev.jxbrowser.browser.internal.rpc.DragOperation.DRAG_OPERATION_NONE;

import com.teamdev.jxbrowser.browser.internal.rpc.DragOperation;

import javafx.scene.input.TransferMode;

/**
 * Maps the JavaFX transfer modes to the drag operations of the page and back.
 */
final class TransferModes {

    private TransferModes() {
        // Prevent instantiation
    }

    /**
     * Returns the mask of the drag operations of the {@code modes}.
     */
    static int toDragOperationMask(TransferMode... modes) {
        // No modes give 0. Each mode adds the bit of its operation, and a repeated mode changes
        // nothing because OR is idempotent.
        int mask = 0;
        for (TransferMode mode : modes) {
            mask |= toDragOperation(mode).getNumber();
        }
        return mask;
    }

    /**
     * Returns the drag operation of the {@code mode}, or none if the mode is {@code null}.
     */
    static DragOperation toDragOperation(TransferMode mode) {
        if (mode == TransferMode.COPY) {
            return DRAG_OPERATION_COPY;
        }
        if (mode == TransferMode.MOVE) {
            return DRAG_OPERATION_MOVE;
        }
        if (mode == TransferMode.LINK) {
            return DRAG_OPERATION_LINK;
        }
        // TransferMode has only these three values, so this is reached only for null.
        return DRAG_OPERATION_NONE;
    }

    /**
     * Returns the transfer modes a drop may do with the {@code operation}.
     */
    static TransferMode[] of(DragOperation operation) {
        // A null operation throws NullPointerException here, since the switch is on an enum.
        switch (operation) {
            case DRAG_OPERATION_COPY:
                return new TransferMode[]{TransferMode.COPY};
            case DRAG_OPERATION_MOVE:
                return new TransferMode[]{TransferMode.MOVE};
            case DRAG_OPERATION_LINK:
                return new TransferMode[]{TransferMode.LINK};
            // Any other operation, none included, allows no transfer.
            default:
                // NONE is an empty array: the drop is refused.
                return TransferMode.NONE;
        }
    }
}
