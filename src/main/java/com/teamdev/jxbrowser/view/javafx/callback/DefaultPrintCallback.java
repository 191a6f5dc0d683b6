package com.teamdev.jxbrowser.view.javafx.callback;

import com.teamdev.jxbrowser.browser.callback.PrintCallback;

/**
 * The default implementation of the {@link PrintCallback} that is being used by default.
 *
 * <p>It has no view to show a dialog over, so it lets the engine show its own print preview.
 *
 * @see PrintCallback
 */
public final class DefaultPrintCallback implements PrintCallback {

    @Override
    public void on(Params params, Action tell) {
        // Runs at once, on the calling thread.
        tell.showPrintPreview();
    }
}
