/* A stand-in for the absent core library, written from the calls of the JavaFX view. */
package com.teamdev.jxbrowser.ui.internal.rpc;

/**
 * The size message.
 */
public record Size(int width, int height) implements com.teamdev.jxbrowser.ui.Size {

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {

        private int width;
        private int height;

        private Builder() {
        }

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        public Size build() {
            return new Size(width, height);
        }
    }
}
