/* A stand-in for the absent core library, written from the calls of the JavaFX view. */
package com.teamdev.jxbrowser.internal.platform.win;

import com.teamdev.jxbrowser.logging.Logger;
import com.teamdev.jxbrowser.os.Environment;

/**
 * Marks the thread that runs the Windows message loop.
 */
public final class MessageLoopHelper {

    private MessageLoopHelper() {
    }

    public static boolean isSupported() {
        return Environment.isWindows();
    }

    public static void markAsMessageLoopThread() {
        Logger.debug("Message loop thread: " + Thread.currentThread().getName());
    }
}
