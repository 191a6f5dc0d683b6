/* A stand-in for the absent core library, written from the calls of the JavaFX view. */
package com.teamdev.jxbrowser.browser.internal.callback;

import com.teamdev.jxbrowser.browser.internal.rpc.UpdateLayer;

/**
 * macOS: the content is in another layer.
 */
@FunctionalInterface
public interface UpdateLayerCallback {

    UpdateLayer.Response on(UpdateLayer.Request request);
}
