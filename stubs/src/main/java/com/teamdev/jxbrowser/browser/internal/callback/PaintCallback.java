/* A stand-in for the absent core library, written from the calls of the JavaFX view. */
package com.teamdev.jxbrowser.browser.internal.callback;

import com.teamdev.jxbrowser.browser.internal.rpc.Paint;

/**
 * The widget has painted a frame.
 */
@FunctionalInterface
public interface PaintCallback {

    Paint.Response on(Paint.Request request);
}
