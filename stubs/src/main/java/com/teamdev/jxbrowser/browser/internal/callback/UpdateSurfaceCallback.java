/* A stand-in for the absent core library, written from the calls of the JavaFX view. */
package com.teamdev.jxbrowser.browser.internal.callback;

import com.teamdev.jxbrowser.browser.internal.rpc.UpdateSurface;

/**
 * macOS: the content is in another IOSurface.
 */
@FunctionalInterface
public interface UpdateSurfaceCallback {

    UpdateSurface.Response on(UpdateSurface.Request request);
}
