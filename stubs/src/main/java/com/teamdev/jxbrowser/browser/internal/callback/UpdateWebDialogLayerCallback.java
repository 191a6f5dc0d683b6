/* A stand-in for the absent core library, written from the calls of the JavaFX view. */
package com.teamdev.jxbrowser.browser.internal.callback;

import com.teamdev.jxbrowser.browser.internal.rpc.UpdateDialogLayer;

/**
 * macOS: a web dialog is in another layer.
 */
@FunctionalInterface
public interface UpdateWebDialogLayerCallback {

    UpdateDialogLayer.Response on(UpdateDialogLayer.Request request);
}
