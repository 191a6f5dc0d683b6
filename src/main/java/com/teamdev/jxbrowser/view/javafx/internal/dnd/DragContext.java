package com.teamdev.jxbrowser.view.javafx.internal.dnd;

import static com.teamdev.jxbrowser.browser.internal.rpc.DragOperation.DRAG_OPERATION_NONE;

import com.teamdev.jxbrowser.browser.internal.rpc.DragOperation;
import com.teamdev.jxbrowser.browser.internal.rpc.DropData;
import com.teamdev.jxbrowser.ui.Point;

import javafx.scene.image.Image;

/**
 * The state of the drag and drop: the drag that the page has started, if any, and the
 * operation that the page allows at the drag cursor.
 */
final class DragContext {

    /**
     * Non-null exactly while a drag started by the page is in progress; isDragging depends on it.
     */
    private DropData content;
    private Image image;
    private Point imageOffset;
    /**
     * Starts at none, so no drop is allowed until the page reports an operation.
     */
    private DragOperation operation = DRAG_OPERATION_NONE;

    /**
     * Remembers the drag that the page has started: its data, image and image offset.
     */
    void startDragging(DropData content, Image image, Point imageOffset) {
        // The operation is left as it is. Only endDragging resets it.
        this.content = content;
        this.image = image;
        this.imageOffset = imageOffset;
    }

    /**
     * Forgets the drag.
     */
    void endDragging() {
        content = null;
        image = null;
        imageOffset = null;
        // Reset as well, so the next drag starts with nothing allowed.
        operation = DRAG_OPERATION_NONE;
    }

    boolean isDragging() {
        return content != null;
    }

    DropData content() {
        return content;
    }

    Image image() {
        return image;
    }

    Point imageOffset() {
        return imageOffset;
    }

    /**
     * Sets the operation that the page allows at the drag cursor.
     */
    void operation(DragOperation operation) {
        this.operation = operation;
    }

    DragOperation operation() {
        return operation;
    }
}
