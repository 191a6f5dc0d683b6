/* A stand-in for the absent core library, written from the calls of the JavaFX view. */
package com.teamdev.jxbrowser.browser.internal.callback;

import com.teamdev.jxbrowser.browser.internal.rpc.TakeFocus;

/**
 * The page gives the focus away.
 */
@FunctionalInterface
public interface TakeFocusCallback {

    TakeFocus.Response on(TakeFocus.Request request);
}
