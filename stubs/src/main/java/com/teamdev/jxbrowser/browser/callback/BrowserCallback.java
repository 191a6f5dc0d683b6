/* A stand-in for the absent core library, written from the calls of the JavaFX view. */
package com.teamdev.jxbrowser.browser.callback;

/**
 * A callback that the browser invokes when the page asks for something.
 */
public interface BrowserCallback {
}
