/* A stand-in for the absent core library, written from the calls of the JavaFX view. */
package com.teamdev.jxbrowser.internal.rpc;

import java.util.function.Supplier;

/**
 * The builder of a message that has no fields.
 */
public final class Builder<T> {

    private final Supplier<T> message;

    public Builder(Supplier<T> message) {
        this.message = message;
    }

    public T build() {
        return message.get();
    }
}
