/* A stand-in for the absent core library, written from the calls of the JavaFX view. */
package com.teamdev.jxbrowser.browser.internal.callback;

import com.teamdev.jxbrowser.browser.internal.rpc.UpdateDialogSurface;

/**
 * macOS: a web dialog is in another IOSurface.
 */
@FunctionalInterface
public interface UpdateWebDialogSurfaceCallback {

    UpdateDialogSurface.Response on(UpdateDialogSurface.Request request);
}
