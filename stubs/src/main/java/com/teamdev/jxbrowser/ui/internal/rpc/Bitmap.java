/* A stand-in for the absent core library, written from the calls of the JavaFX view. */
package com.teamdev.jxbrowser.ui.internal.rpc;

import com.google.protobuf.ByteString;

/**
 * The bitmap message: its size and its BGRA pixels.
 */
public final class Bitmap implements com.teamdev.jxbrowser.ui.Bitmap {

    private final Size size;
    private final ByteString pixels;

    private Bitmap(Size size, ByteString pixels) {
        this.size = size;
        this.pixels = pixels;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public Size getSize() {
        return size;
    }

    @Override
    public Size size() {
        return size;
    }

    @Override
    public byte[] pixels() {
        return pixels.toByteArray();
    }

    public static final class Builder {

        private Size size = new Size(0, 0);
        private ByteString pixels = ByteString.EMPTY;

        private Builder() {
        }

        public Builder setSize(Size size) {
            this.size = size;
            return this;
        }

        public Builder setPixels(ByteString pixels) {
            this.pixels = pixels;
            return this;
        }

        public Bitmap build() {
            return new Bitmap(size, pixels);
        }
    }
}
