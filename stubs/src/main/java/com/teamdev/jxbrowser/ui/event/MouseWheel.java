/* A stand-in for the absent core library, written from the calls of the JavaFX view. */
package com.teamdev.jxbrowser.ui.event;

import com.teamdev.jxbrowser.ui.KeyModifiers;
import com.teamdev.jxbrowser.ui.Point;
import com.teamdev.jxbrowser.ui.ScrollType;

/**
 * A turn of the mouse wheel at a point of the widget.
 */
public record MouseWheel(Point location, Point locationOnScreen, float deltaX, float deltaY,
                         ScrollType scrollType, KeyModifiers keyModifiers) implements InputEvent {

    public static Builder newBuilder(Point location) {
        return new Builder(location);
    }

    public static final class Builder {

        private final Point location;
        private Point locationOnScreen;
        private float deltaX;
        private float deltaY;
        private ScrollType scrollType;
        private KeyModifiers keyModifiers;

        private Builder(Point location) {
            this.location = location;
        }

        public Builder locationOnScreen(Point locationOnScreen) {
            this.locationOnScreen = locationOnScreen;
            return this;
        }

        public Builder deltaX(float deltaX) {
            this.deltaX = deltaX;
            return this;
        }

        public Builder deltaY(float deltaY) {
            this.deltaY = deltaY;
            return this;
        }

        public Builder scrollType(ScrollType scrollType) {
            this.scrollType = scrollType;
            return this;
        }

        public Builder keyModifiers(KeyModifiers keyModifiers) {
            this.keyModifiers = keyModifiers;
            return this;
        }

        public MouseWheel build() {
            return new MouseWheel(location, locationOnScreen, deltaX, deltaY, scrollType,
                                  keyModifiers);
        }
    }
}
