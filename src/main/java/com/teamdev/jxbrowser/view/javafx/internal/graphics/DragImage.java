package com.teamdev.jxbrowser.view.javafx.internal.graphics;

import com.teamdev.jxbrowser.ui.internal.rpc.Bitmap;

import javafx.scene.image.Image;

/**
 * Converts the images of the drags that the page starts to JavaFX images.
 */
public final class DragImage {

    private DragImage() {
        // Prevent instantiation
    }

    /**
     * Converts the drag image {@code bitmap} to a JavaFX image. Its pixels are laid out as
     * those of a cursor.
     */
    public static Image toToolkit(Bitmap bitmap) {
        // The rpc bitmap is passed where a ui Bitmap is expected, so the cursor conversion applies
        // unchanged.
        return CursorImage.toToolkit(bitmap);
    }
}
