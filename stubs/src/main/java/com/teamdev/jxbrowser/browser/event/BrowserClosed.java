/* A stand-in for the absent core library, written from the calls of the JavaFX view. */
package com.teamdev.jxbrowser.browser.event;

import com.teamdev.jxbrowser.browser.Browser;

/**
 * The browser is closed.
 */
public record BrowserClosed(Browser browser) {
}
