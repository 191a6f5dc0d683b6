/* A stand-in for the absent core library, written from the calls of the JavaFX view. */
package com.teamdev.jxbrowser.browser.internal.rpc;

import com.teamdev.jxbrowser.internal.SharedMemory;
import com.teamdev.jxbrowser.ui.Rect;
import com.teamdev.jxbrowser.ui.Size;

import java.nio.ByteBuffer;

/**
 * A painted frame: its size in pixels, the part that changed, and the memory it is in.
 */
public final class PaintRequest {

    private final Size viewSize;
    private final Rect dirtyRect;
    private final long memoryId;
    private final double scaleFactor;

    public PaintRequest(Size viewSize, Rect dirtyRect, long memoryId, double scaleFactor) {
        this.viewSize = viewSize;
        this.dirtyRect = dirtyRect;
        this.memoryId = memoryId;
        this.scaleFactor = scaleFactor;
    }

    /**
     * Paints a whole frame of the given size, scaled, into the memory with the given id.
     *
     * <p>The frame is a plain pattern computed from its size: the pixel at {@code (x, y)} has
     * red {@code 255 * x / width}, green {@code 255 * y / height}, blue 128 and is opaque.
     */
    public static PaintRequest frame(long memoryId, Size size, double scaleFactor) {
        int width = (int) Math.round(size.width() * scaleFactor);
        int height = (int) Math.round(size.height() * scaleFactor);
        ByteBuffer pixels = ByteBuffer.allocate(width * height * 4);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels.put((byte) 128)
                      .put((byte) (255 * y / height))
                      .put((byte) (255 * x / width))
                      .put((byte) 255);
            }
        }
        SharedMemory.put(memoryId, pixels.flip());
        return new PaintRequest(Size.of(width, height), Rect.of(0, 0, width, height), memoryId,
                                scaleFactor);
    }

    public Size getViewSize() {
        return viewSize;
    }

    public Rect getDirtyRect() {
        return dirtyRect;
    }

    public long getMemoryId() {
        return memoryId;
    }

    public double getScaleFactor() {
        return scaleFactor;
    }
}
