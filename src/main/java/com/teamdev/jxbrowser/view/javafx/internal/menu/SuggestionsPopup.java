/*
 * Shows browser suggestions (passwords, addresses, credit cards or plain values) in a JavaFX
 * ContextMenu placed at a point given by the browser. A static map holds one entry per browser id.
 * The constructor hides the popup already registered for that browser, show registers the new
 * popup once it is on screen, and its hidden handler removes it and cancels the callback unless
 * the callback is already closed. Choosing an item passes its suggestion to the callback, and
 * updateSuggestions replaces the items in place. Showing, updating and hiding run on the JavaFX
 * thread through Platform.runLater.
 */
package com.teamdev.jxbrowser.view.javafx.internal.menu;

import com.teamdev.jxbrowser.browser.callback.internal.ShowSuggestionsCallback;
import com.teamdev.jxbrowser.browser.internal.BrowserImpl;
import com.teamdev.jxbrowser.internal.rpc.BrowserId;
import com.teamdev.jxbrowser.internal.rpc.Suggestion;
import com.teamdev.jxbrowser.suggestions.SuggestionsPopupType;
import com.teamdev.jxbrowser.ui.Point;
import com.teamdev.jxbrowser.ui.internal.Geometry;
import com.teamdev.jxbrowser.view.javafx.BrowserView;
import com.teamdev.jxbrowser.view.javafx.internal.HiDpi;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import javafx.application.Platform;
import javafx.geometry.Bounds;
import javafx.scene.control.Label;
import javafx.scene.control.MenuItem;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;

public final class SuggestionsPopup {

    /**
     * Entries are added only after a popup is shown and removed when it is hidden.
     */
    private static final Map<BrowserId, SuggestionsPopup> OPEN_POPUPS = new ConcurrentHashMap<>();
    private final javafx.scene.control.ContextMenu suggestionsPopup;
    private final ShowSuggestionsCallback.Params params;
    private final ShowSuggestionsCallback.Action callback;
    private final BrowserId browserId;
    private final BrowserView parent;

    /**
     * Returns the currently opened popup associated with the given browser id.
     */
    static Optional<SuggestionsPopup> fromBrowser(BrowserId id) {
        // Empty when no popup for this browser is currently registered.
        return Optional.ofNullable(OPEN_POPUPS.get(id));
    }

    /**
     * Creates a new suggestions popup.
     */
    public SuggestionsPopup(BrowserView parent, ShowSuggestionsCallback.Params params,
                            ShowSuggestionsCallback.Action callback) {
        this.parent = parent;
        this.params = params;
        this.callback = callback;
        this.browserId = ((BrowserImpl) parent.getBrowser()).id();
        // Hiding the previous popup is queued with runLater, so it closes after this constructor
        // returns; its hidden handler then cancels its own callback.
        fromBrowser(browserId).ifPresent(SuggestionsPopup::hide);
        this.suggestionsPopup = new javafx.scene.control.ContextMenu();
        // With this system property set, Enter presses are consumed in the filter, so they never
        // reach the popup's own handling.
        if (Boolean.getBoolean("jxbrowser.use.native.keyboard.input")) {
            this.suggestionsPopup.addEventFilter(KeyEvent.ANY, event -> {
                if (event.getCode() == KeyCode.ENTER) {
                    event.consume();
                }
            });
        }
    }

    private void addSuggestions(List<Suggestion> suggestions) {
        for (int i = 0; i < suggestions.size(); i++) {
            Suggestion suggestion = suggestions.get(i);
            MenuItem suggestionItem = createSuggestionItem(params, suggestion);
            // Inserting at index i keeps the suggestions in list order at the top of the menu.
            suggestionsPopup.getItems().add(i, suggestionItem);

            suggestionItem.setOnAction(event -> callback.accept(suggestion));
        }
    }

    /**
     * Creates a {@link MenuItem} for the given suggestion. For passwords,
     * addresses and credit cards the item has 2 lines: the value and
     * the information corresponding to the type of popup.
     */
    private MenuItem createSuggestionItem(ShowSuggestionsCallback.Params params,
                                          Suggestion suggestion) {
        MenuItem suggestionItem = new MenuItem();
        String text;

        if (params.popupType() == SuggestionsPopupType.PASSWORDS) {
            // Two-line items join the value and the detail with a newline, and the Label graphic
            // shows both lines.
            text = String.format("%s\n%s", suggestion.getValue(), suggestion.getHiddenPassword());
        } else if (params.popupType() == SuggestionsPopupType.ADDRESSES) {
            text = String.format("%s\n%s", suggestion.getValue(), suggestion.getAddressOrFullname());
        } else if (params.popupType() == SuggestionsPopupType.CREDIT_CARDS) {
            text = String.format("%s\n%s", suggestion.getValue(), suggestion.getCreditCardInfo());
        } else {
            text = suggestion.getValue();
        }
        Label label = new Label(text);
        suggestionItem.setGraphic(label);
        return suggestionItem;
    }

    /**
     * Calculates the popup location, taking DPI scaling into account.
     *
     * @return the location Point of the popup on the screen.
     */
    private Point popupLocation() {
        // The browser location is relative to the view, and the view's screen origin is added to
        // it. With a DPI-aware platform, a view at (100.7, 50) and a point (10, 20) give (110, 70)
        // after the int cast.
        Point locationInBrowser = params.location();
        double scaleFactor = params.scaleFactor();

        Bounds parentBoundsInLocal = parent.getBoundsInLocal();
        Bounds parentLocationOnScreen = parent.localToScreen(parentBoundsInLocal);
        double parentX = parentLocationOnScreen.getMinX();
        double parentY = parentLocationOnScreen.getMinY();

        if (!HiDpi.isPlatformDpiAware(scaleFactor)) {
            // On a platform that is not DPI-aware, the browser point is first scaled up by
            // scaleFactor.
            locationInBrowser = Geometry.scaleUp(locationInBrowser, scaleFactor);
        }
        return Point.of((int) (parentX + locationInBrowser.x()),
                        (int) (parentY + locationInBrowser.y()));
    }

    public void show() {
        // With auto-hide off, clicks outside the popup do not close it.
        suggestionsPopup.setAutoHide(false);

        suggestionsPopup.setOnHidden(event -> {
            if (!callback.isClosed()) {
                // The callback is cancelled only if it is still open, so one that was already
                // completed is left alone.
                callback.cancel();
            }
            OPEN_POPUPS.remove(browserId);
        });
        addSuggestions(params.suggestions());
        // The location is computed now, on the calling thread, from the view's current screen
        // bounds.
        Point location = popupLocation();

        Platform.runLater(() -> {
            suggestionsPopup.show(parent.getScene().getWindow(), location.x(), location.y());
            // Registered only after show, so fromBrowser finds the popup once it is on screen.
            OPEN_POPUPS.put(browserId, this);
        });
    }

    void updateSuggestions(List<Suggestion> updatedSuggestions) {
        Platform.runLater(() -> {
            // Clears all items, then re-adds the new list from index 0.
            suggestionsPopup.getItems().removeAll(suggestionsPopup.getItems());
            addSuggestions(updatedSuggestions);
        });
    }

    /**
     * Hides current popup.
     */
    void hide() {
        // Queued on the JavaFX thread; the onHidden handler set in show then cancels the callback
        // and unregisters the popup.
        Platform.runLater(suggestionsPopup::hide);
    }
}
