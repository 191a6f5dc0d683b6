package com.teamdev.jxbrowser.view.javafx.callback.internal;

import com.teamdev.jxbrowser.browser.callback.internal.ShowSuggestionsCallback;
import com.teamdev.jxbrowser.view.javafx.BrowserView;
import com.teamdev.jxbrowser.view.javafx.callback.DefaultCallback;
import com.teamdev.jxbrowser.view.javafx.internal.menu.SuggestionsPopup;

/**
 * The default implementation of the {@link ShowSuggestionsCallback} that is being used by
 * default.
 *
 * <p>Shows the autofill suggestions in a {@link SuggestionsPopup} under the field.
 *
 * @see ShowSuggestionsCallback
 */
public final class DefaultShowSuggestionsCallback extends DefaultCallback
        implements ShowSuggestionsCallback {

    public DefaultShowSuggestionsCallback(BrowserView parent) {
        super(parent);
    }

    @Override
    public void on(Params params, Action tell) {
        // The cast holds because the constructor accepts only a BrowserView.
        new SuggestionsPopup((BrowserView) widget(), params, tell).show();
    }
}
