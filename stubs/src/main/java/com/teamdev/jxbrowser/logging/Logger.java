/* A stand-in for the absent core library, written from the calls of the JavaFX view. */
package com.teamdev.jxbrowser.logging;

import java.text.MessageFormat;
import java.util.logging.Level;

/**
 * The library's log, on {@code java.util.logging}.
 */
public final class Logger {

    private static final java.util.logging.Logger LOG =
            java.util.logging.Logger.getLogger("com.teamdev.jxbrowser");

    private Logger() {
    }

    public static void debug(String message) {
        LOG.fine(message);
    }

    public static void debug(String pattern, Object... args) {
        if (LOG.isLoggable(Level.FINE)) {
            LOG.fine(MessageFormat.format(pattern, args));
        }
    }

    public static void warn(String message) {
        LOG.warning(message);
    }

    public static void error(String message) {
        LOG.severe(message);
    }

    public static void error(String message, Throwable error) {
        LOG.log(Level.SEVERE, message, error);
    }
}
