/* A stand-in for the absent core library, written from the calls of the JavaFX view. */
package com.teamdev.jxbrowser.internal.reflect;

/**
 * A failed reflective look-up or call.
 */
public final class ReflectionException extends RuntimeException {

    public ReflectionException(Throwable cause) {
        super(cause);
    }
}
