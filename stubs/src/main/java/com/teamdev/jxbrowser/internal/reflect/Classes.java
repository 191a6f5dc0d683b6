/* A stand-in for the absent core library, written from the calls of the JavaFX view. */
package com.teamdev.jxbrowser.internal.reflect;

/**
 * Finds classes by name.
 */
public final class Classes {

    private Classes() {
    }

    public static Class<?> forName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException | LinkageError e) {
            throw new ReflectionException(e);
        }
    }
}
