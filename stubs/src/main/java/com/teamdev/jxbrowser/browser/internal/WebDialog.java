/* A stand-in for the absent core library, written from the calls of the JavaFX view. */
package com.teamdev.jxbrowser.browser.internal;

import com.teamdev.jxbrowser.browser.internal.callback.PaintWebDialogCallback;
import com.teamdev.jxbrowser.browser.internal.rpc.PaintDialog;
import com.teamdev.jxbrowser.browser.internal.rpc.PaintRequest;
import com.teamdev.jxbrowser.internal.Registry;
import com.teamdev.jxbrowser.internal.SharedMemory;
import com.teamdev.jxbrowser.ui.Size;

/**
 * A dialog the page opens (such as a {@code <select>} popup), with its own frames.
 */
public final class WebDialog extends Registry {

    private final long memoryId = SharedMemory.newId();

    public WebDialog(BrowserImpl browser, long dialogId) {
        browser.addWebDialog(dialogId, this);
    }

    /**
     * Paints a frame of the given size and hands it to the view.
     */
    public void paint(Size size) {
        PaintRequest frame = PaintRequest.frame(memoryId, size, 1.0);
        callback(PaintWebDialogCallback.class)
                .ifPresent(callback -> callback.on(new PaintDialog.Request(frame)));
    }
}
