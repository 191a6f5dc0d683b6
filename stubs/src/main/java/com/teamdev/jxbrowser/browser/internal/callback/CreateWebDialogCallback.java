/* A stand-in for the absent core library, written from the calls of the JavaFX view. */
package com.teamdev.jxbrowser.browser.internal.callback;

import com.teamdev.jxbrowser.browser.internal.rpc.CreateWebDialog;

/**
 * The page opens a web dialog.
 */
@FunctionalInterface
public interface CreateWebDialogCallback {

    CreateWebDialog.Response on(CreateWebDialog.Request request);
}
