/* A stand-in for the absent core library, written from the calls of the JavaFX view. */
package com.teamdev.jxbrowser.internal;

/**
 * Reads the system properties.
 */
public final class SystemProperties {

    private SystemProperties() {
    }

    public static int getAsInt(String name, int defaultValue) {
        return Integer.getInteger(name, defaultValue);
    }

    public static boolean hasProperty(String name) {
        return System.getProperty(name) != null;
    }
}
