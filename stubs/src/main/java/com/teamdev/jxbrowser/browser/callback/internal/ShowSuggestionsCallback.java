/* A stand-in for the absent core library, written from the calls of the JavaFX view. */
package com.teamdev.jxbrowser.browser.callback.internal;

import com.teamdev.jxbrowser.browser.callback.BrowserCallback;
import com.teamdev.jxbrowser.callback.internal.AsyncAction;
import com.teamdev.jxbrowser.internal.rpc.Suggestion;
import com.teamdev.jxbrowser.suggestions.SuggestionsPopupType;
import com.teamdev.jxbrowser.ui.Point;

import java.util.List;

/**
 * The page shows autofill suggestions under a field.
 */
public interface ShowSuggestionsCallback extends BrowserCallback {

    void on(Params params, Action tell);

    record Params(SuggestionsPopupType popupType, List<Suggestion> suggestions, Point location,
                  double scaleFactor) {
    }

    final class Action extends AsyncAction {

        public void accept(Suggestion suggestion) {
            answer("accept", suggestion.getValue());
        }

        public void cancel() {
            answer("cancel");
        }
    }
}
