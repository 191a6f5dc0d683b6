/* A stand-in for the absent core library, written from the calls of the JavaFX view. */
package com.teamdev.jxbrowser.ui;

/**
 * A point with integer coordinates.
 */
public interface Point {

    static Point of(int x, int y) {
        return new Value(x, y);
    }

    static Point empty() {
        return of(0, 0);
    }

    int x();

    int y();

    /**
     * A point's value.
     */
    record Value(int x, int y) implements Point {
    }
}
