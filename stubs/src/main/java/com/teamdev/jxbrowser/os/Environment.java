/* A stand-in for the absent core library, written from the calls of the JavaFX view. */
package com.teamdev.jxbrowser.os;

/**
 * Tells the operating system and the Java version.
 */
public final class Environment {

    private static final String OS_NAME = System.getProperty("os.name").toLowerCase();

    private Environment() {
    }

    public static boolean isLinux() {
        return OS_NAME.startsWith("linux");
    }

    public static boolean isMac() {
        return OS_NAME.startsWith("mac");
    }

    public static boolean isWindows() {
        return OS_NAME.startsWith("windows");
    }

    public static boolean isJre8() {
        return System.getProperty("java.version").startsWith("1.8");
    }
}
