/* A stand-in for the absent core library, written from the calls of the JavaFX view. */
package com.teamdev.jxbrowser.internal;

import java.util.Objects;
import java.util.function.Consumer;

/**
 * Watches the display a window of type {@code W} is on, and tells its observer when it changes.
 */
public abstract class DisplayWatcher<W> {

    private final Consumer<Display> observer;
    private volatile Display display;

    protected DisplayWatcher(Consumer<Display> observer) {
        this.observer = observer;
    }

    public abstract void attach(W window);

    /**
     * Returns the display of the window, or {@code null} before it is known.
     */
    public Display display() {
        return display;
    }

    protected void changeDisplay(Display newDisplay) {
        if (!Objects.equals(display, newDisplay)) {
            display = newDisplay;
            observer.accept(newDisplay);
        }
    }
}
