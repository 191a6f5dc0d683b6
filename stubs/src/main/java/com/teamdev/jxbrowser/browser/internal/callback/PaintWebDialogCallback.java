/* A stand-in for the absent core library, written from the calls of the JavaFX view. */
package com.teamdev.jxbrowser.browser.internal.callback;

import com.teamdev.jxbrowser.browser.internal.rpc.PaintDialog;

/**
 * A web dialog has painted a frame.
 */
@FunctionalInterface
public interface PaintWebDialogCallback {

    PaintDialog.Response on(PaintDialog.Request request);
}
