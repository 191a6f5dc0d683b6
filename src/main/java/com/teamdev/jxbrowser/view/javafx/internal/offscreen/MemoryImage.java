package com.teamdev.jxbrowser.view.javafx.internal.offscreen;

import com.teamdev.jxbrowser.internal.SharedMemory;
import com.teamdev.jxbrowser.ui.Rect;
import com.teamdev.jxbrowser.ui.Size;

import java.nio.ByteBuffer;
import java.util.Optional;

import javafx.scene.image.Image;
import javafx.scene.image.PixelFormat;
import javafx.scene.image.WritableImage;

/**
 * The last frame painted by the browser, as a JavaFX image in device pixels.
 *
 * <p>The frame comes in the memory that the browser names by its id, four bytes a pixel in the
 * premultiplied BGRA order. The callers synchronize on the instance.
 */
final class MemoryImage {

    private static final int BYTES_PER_PIXEL = 4;

    private WritableImage image;
    private double deviceScaleFactor = 1.0;

    /**
     * Copies the {@code dirtyRect} of the frame from the memory into the image of the
     * {@code viewSize}, which is made anew when the size changes.
     */
    void updateImage(Size viewSize, Rect dirtyRect, long memoryId, double scaleFactor) {
        int width = viewSize.width();
        int height = viewSize.height();
        // The image is made anew only when the size changes. At an unchanged size, pixels outside
        // the dirty rect keep the earlier frame.
        if (image == null || (int) image.getWidth() != width
                || (int) image.getHeight() != height) {
            image = new WritableImage(width, height);
        }
        deviceScaleFactor = scaleFactor;
        // The memory holds the whole frame, so rows are a full view width apart: 800 pixels wide
        // gives 3200 bytes a row.
        int scanlineStride = width * BYTES_PER_PIXEL;
        ByteBuffer memory = SharedMemory.get(memoryId);
        // Points the buffer at the dirty rect's top-left corner: x=10, y=2 at 800 wide gives
        // 2*3200 + 10*4 = 6440. This moves the shared buffer's position, which is why callers
        // synchronize.
        memory.position(dirtyRect.y() * scanlineStride + dirtyRect.x() * BYTES_PER_PIXEL);
        image.getPixelWriter().setPixels(dirtyRect.x(), dirtyRect.y(),
                                         dirtyRect.width(), dirtyRect.height(),
                                         PixelFormat.getByteBgraPreInstance(),
                                         memory, scanlineStride);
    }

    /**
     * Returns the scale factor of the display the last frame was painted for.
     */
    double getDeviceScaleFactor() {
        return deviceScaleFactor;
    }

    Optional<Image> image() {
        return Optional.ofNullable(image);
    }

    /**
     * Drops the image.
     */
    void reset() {
        // The next update makes a new image at the view size.
        image = null;
    }
}
