/* A stand-in for the absent core library, written from the calls of the JavaFX view. */
package com.teamdev.jxbrowser.internal.reflect;

import java.lang.reflect.Method;

/**
 * Finds and invokes methods.
 */
public final class Methods {

    private Methods() {
    }

    /**
     * Finds the method of the class or of its superclasses, whatever its access.
     */
    public static Method getMethod(Class<?> type, String name, Class<?>... parameterTypes) {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                return c.getDeclaredMethod(name, parameterTypes);
            } catch (NoSuchMethodException e) {
                // Look in the superclass.
            }
        }
        try {
            return type.getMethod(name, parameterTypes);
        } catch (NoSuchMethodException e) {
            throw new ReflectionException(e);
        }
    }

    public static Method getMethod(String className, String name) {
        return getMethod(Classes.forName(className), name);
    }

    public static Object invoke(Object target, Method method, Object... args) {
        try {
            return method.invoke(target, args);
        } catch (ReflectiveOperationException | RuntimeException e) {
            throw new ReflectionException(e);
        }
    }

    public static Object invokeStatic(Method method, Object... args) {
        return invoke(null, method, args);
    }
}
