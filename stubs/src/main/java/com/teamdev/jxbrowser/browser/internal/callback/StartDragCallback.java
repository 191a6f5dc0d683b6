/* A stand-in for the absent core library, written from the calls of the JavaFX view. */
package com.teamdev.jxbrowser.browser.internal.callback;

import com.teamdev.jxbrowser.browser.internal.rpc.StartDrag;

/**
 * The page starts a drag.
 */
@FunctionalInterface
public interface StartDragCallback {

    StartDrag.Response on(StartDrag.Request request);
}
