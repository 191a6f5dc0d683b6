package com.teamdev.jxbrowser.view.javafx.internal.menu;

import com.teamdev.jxbrowser.browser.Browser;
import com.teamdev.jxbrowser.browser.event.internal.SuggestionsHidden;
import com.teamdev.jxbrowser.browser.event.internal.SuggestionsUpdated;
import com.teamdev.jxbrowser.browser.internal.BrowserImpl;
import com.teamdev.jxbrowser.event.Subscription;

import java.util.Optional;

import javafx.application.Platform;

/**
 * Updates or hides the {@link SuggestionsPopup} open for a browser when the page updates or
 * hides its autofill suggestions.
 */
public final class SuggestionsListener {

    private final Browser browser;
    private Subscription suggestionsUpdated;
    private Subscription suggestionsHidden;

    public SuggestionsListener(Browser browser) {
        this.browser = browser;
    }

    /**
     * Subscribes to both events. An event that arrives while no popup is open for this browser is
     * ignored.
     */
    public void startEventsProcessing() {
        // The popup is looked up on the FX thread, behind the show that registers it.
        suggestionsUpdated = browser.on(SuggestionsUpdated.class, event -> Platform.runLater(() ->
                openPopup().ifPresent(popup -> popup.updateSuggestions(event.suggestions()))));
        // Hiding goes through the same FX-thread lookup, so a hide that follows a show right away
        // still finds the popup.
        suggestionsHidden = browser.on(SuggestionsHidden.class, event -> Platform.runLater(() ->
                openPopup().ifPresent(SuggestionsPopup::hide)));
    }

    public void stopEventsProcessing() {
        // Both subscriptions are made together, so checking one is enough. Before
        // startEventsProcessing, this does nothing.
        if (suggestionsUpdated != null) {
            suggestionsUpdated.unsubscribe();
            suggestionsHidden.unsubscribe();
        }
    }

    /**
     * Popups are registered by browser id, which needs the BrowserImpl behind the browser.
     */
    private Optional<SuggestionsPopup> openPopup() {
        return SuggestionsPopup.fromBrowser(((BrowserImpl) browser).id());
    }
}
