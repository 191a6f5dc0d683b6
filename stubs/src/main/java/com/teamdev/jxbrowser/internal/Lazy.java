/* A stand-in for the absent core library, written from the calls of the JavaFX view. */
package com.teamdev.jxbrowser.internal;

import java.util.function.Supplier;

/**
 * A value made on its first use.
 */
public final class Lazy<T> {

    private final Supplier<T> supplier;
    private T value;

    public Lazy(Supplier<T> supplier) {
        this.supplier = supplier;
    }

    public synchronized T get() {
        if (value == null) {
            value = supplier.get();
        }
        return value;
    }
}
