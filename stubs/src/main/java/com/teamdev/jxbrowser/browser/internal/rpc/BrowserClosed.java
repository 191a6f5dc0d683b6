/* A stand-in for the absent core library, written from the calls of the JavaFX view. */
package com.teamdev.jxbrowser.browser.internal.rpc;

/**
 * The browser is closed.
 */
public final class BrowserClosed {
}
