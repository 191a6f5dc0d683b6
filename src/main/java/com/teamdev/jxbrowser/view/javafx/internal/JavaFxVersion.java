package com.teamdev.jxbrowser.view.javafx.internal;

/**
 * The version of the JavaFX runtime.
 */
public final class JavaFxVersion {

    private JavaFxVersion() {
        // Prevent instantiation
    }

    /**
     * Checks if the major version of the running JavaFX is older than the given one.
     *
     * <p>The version is read from the {@code javafx.runtime.version} system property that
     * JavaFX sets on start, such as {@code 8.0.202-b08} or {@code 21.0.12+5}.
     *
     * @param major the major version to compare with
     */
    public static boolean isOlderThan(int major) {
        // The property is read on each call; when it is unset, "0" stands in, which is older than
        // any positive major.
        String version = System.getProperty("javafx.runtime.version", "0");
        // Only the digits before the first non-digit count: "8.0.202-b08" gives 8, and "21.0.12+5"
        // gives 21.
        return Integer.parseInt(version.split("\\D", 2)[0]) < major;
    }
}
