/* A stand-in for the absent core library, written from the calls of the JavaFX view. */
package com.teamdev.jxbrowser.internal.reflect;

import java.lang.reflect.AccessibleObject;

/**
 * Opens fields and methods to reflective access.
 */
public final class AccessibleObjects {

    private AccessibleObjects() {
    }

    public static void makeAccessible(AccessibleObject object) {
        try {
            object.setAccessible(true);
        } catch (RuntimeException e) {
            throw new ReflectionException(e);
        }
    }
}
