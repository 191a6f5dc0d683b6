/* A stand-in for the absent core library, written from the calls of the JavaFX view. */
package com.teamdev.jxbrowser.internal.rpc;

/**
 * The id of a browser.
 */
public record BrowserId(int value) {
}
