/* A stand-in for the absent core library, written from the calls of the JavaFX view. */
package com.teamdev.jxbrowser.browser.internal.rpc;

/**
 * A web dialog is closed.
 */
public final class DialogClosed {
}
