package com.teamdev.jxbrowser.view.javafx.internal.graphics;

import com.teamdev.jxbrowser.ui.Bitmap;
import com.teamdev.jxbrowser.ui.Size;

import javafx.scene.image.Image;
import javafx.scene.image.PixelFormat;
import javafx.scene.image.WritableImage;

/**
 * Converts the bitmaps of the cursors to JavaFX images.
 */
public final class CursorImage {

    private CursorImage() {
        // Prevent instantiation
    }

    /**
     * Converts the {@code bitmap}, four bytes a pixel in the premultiplied BGRA order, to
     * a JavaFX image of the same size.
     */
    public static Image toToolkit(Bitmap bitmap) {
        Size size = bitmap.size();
        WritableImage image = new WritableImage(size.width(), size.height());
        // The stride is one row in bytes, with no padding between rows: a cursor 32 pixels wide
        // has rows of 128 bytes, read from offset 0.
        image.getPixelWriter().setPixels(0, 0, size.width(), size.height(),
                                         PixelFormat.getByteBgraPreInstance(),
                                         bitmap.pixels(), 0, size.width() * 4);
        return image;
    }
}
