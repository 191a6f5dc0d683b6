/* A stand-in for the absent core library, written from the calls of the JavaFX view. */
package com.teamdev.jxbrowser.ui;

/**
 * The modifier keys held down during an input event.
 */
public record KeyModifiers(boolean altDown, boolean shiftDown, boolean controlDown,
                           boolean metaDown) {

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {

        private boolean alt;
        private boolean shift;
        private boolean control;
        private boolean meta;

        private Builder() {
        }

        public Builder altDown(boolean down) {
            alt = down;
            return this;
        }

        public Builder shiftDown(boolean down) {
            shift = down;
            return this;
        }

        public Builder controlDown(boolean down) {
            control = down;
            return this;
        }

        public Builder metaDown(boolean down) {
            meta = down;
            return this;
        }

        public KeyModifiers build() {
            return new KeyModifiers(alt, shift, control, meta);
        }
    }
}
