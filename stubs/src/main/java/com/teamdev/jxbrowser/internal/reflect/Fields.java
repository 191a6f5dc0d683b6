/* A stand-in for the absent core library, written from the calls of the JavaFX view. */
package com.teamdev.jxbrowser.internal.reflect;

import java.lang.reflect.Field;

/**
 * Finds fields and reads them.
 */
public final class Fields {

    private Fields() {
    }

    public static Field declaredField(Class<?> type, String name) {
        try {
            return type.getDeclaredField(name);
        } catch (NoSuchFieldException e) {
            throw new ReflectionException(e);
        }
    }

    public static Field declaredField(String className, String name) {
        return declaredField(Classes.forName(className), name);
    }

    /**
     * Reads the field of the target, opening it to access first.
     */
    public static Object value(Object target, Field field) {
        try {
            AccessibleObjects.makeAccessible(field);
            return field.get(target);
        } catch (IllegalAccessException e) {
            throw new ReflectionException(e);
        }
    }
}
