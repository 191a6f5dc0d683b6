/*
 * Checks the popups that an off-screen BrowserView shows for password suggestions, the spelling
 * context menu and a dropdown. Each test calls the view's callback directly with Params and a
 * fresh Action. It then finds the popup among the JavaFX windows and either fires an item, hides
 * the menu, or clicks the page with a Robot. Finally it compares the string that the Action
 * records, such as "accept bob" or "cancel". The helpers poll with waitFor and do their UI work on
 * the FX thread through onFx.
 */
package com.teamdev.jxbrowser.view.javafx;

import static com.teamdev.jxbrowser.view.javafx.ShownView.onFx;
import static com.teamdev.jxbrowser.view.javafx.ShownView.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.teamdev.jxbrowser.browser.callback.ShowContextMenuCallback;
import com.teamdev.jxbrowser.browser.callback.internal.ShowSuggestionsCallback;
import com.teamdev.jxbrowser.browser.event.internal.SuggestionsHidden;
import com.teamdev.jxbrowser.browser.event.internal.SuggestionsUpdated;
import com.teamdev.jxbrowser.browser.internal.callback.ShowDropdownCallback;
import com.teamdev.jxbrowser.internal.rpc.Suggestion;
import com.teamdev.jxbrowser.menu.SpellCheckMenu;
import com.teamdev.jxbrowser.suggestions.SuggestionsPopupType;
import com.teamdev.jxbrowser.ui.Point;

import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;

import javafx.scene.control.CheckMenuItem;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Label;
import javafx.scene.control.MenuItem;
import javafx.scene.input.MouseButton;
import javafx.scene.robot.Robot;
import javafx.stage.Window;

import org.junit.jupiter.api.Test;

class AutofillAndMenusTest {

    /**
     * Each suggestion item shows the login and the masked value on two lines, in a Label graphic.
     * Picking the second login answers with "accept bob".
     */
    @Test
    void showsSavedPasswordsInTwoLinesAndAcceptsTheChosenOne() {
        try (ShownView shown = ShownView.offScreen()) {
            ShowSuggestionsCallback.Action tell = showPasswords(shown, "alice", "bob");
            assertEquals(List.of("alice\n••••", "bob\n••••"), labels(awaitMenu()));
            fire(item -> "bob\n••••".equals(label(item)));
            assertEquals("accept bob", tell.awaitAnswer());
        }
    }

    /**
     * An update replaces all the items with "carol" alone. A hide removes the popup, and the
     * original request is answered with "cancel".
     */
    @Test
    void updatesAndHidesTheSuggestionsAsThePageDoes() {
        try (ShownView shown = ShownView.offScreen()) {
            ShowSuggestionsCallback.Action tell = showPasswords(shown, "alice", "bob");
            shown.browser.fire(new SuggestionsUpdated(List.of(password("carol"))));
            waitFor(() -> labels(shownMenu()).equals(List.of("carol\n••••")));
            shown.browser.fire(new SuggestionsHidden());
            waitFor(() -> shownMenu() == null);
            assertEquals("cancel", tell.awaitAnswer());

            // Here the hide event is fired right after the show request, without waiting for the
            // popup, and the request must still be answered with "cancel".
            ShowSuggestionsCallback.Action hiddenAtOnce = showPasswords(shown, "dave");
            shown.browser.fire(new SuggestionsHidden());
            assertEquals("cancel", hiddenAtOnce.awaitAnswer());
        }
    }

    @Test
    void replacesTheMisspelledWordWithTheChosenSuggestion() {
        try (ShownView shown = ShownView.offScreen()) {
            ShowContextMenuCallback.Action tell = showSpellingMenu(shown, "helo");
            // Objects.toString turns the null text of the separator item into "", so the separator
            // appears as the empty string between the suggestions and the dictionary item.
            assertEquals(List.of("hello", "halo", "", "Add to dictionary"),
                         awaitMenu().getItems().stream()
                                    .map(item -> Objects.toString(item.getText(), "")).toList());
            fire(item -> "hello".equals(item.getText()));
            assertEquals("replaceMisspelledWord hello", tell.awaitAnswer());
        }
    }

    @Test
    void closesTheMenuRequestWithoutAChoice() {
        try (ShownView shown = ShownView.offScreen()) {
            // An empty word is expected to close the request at once, with no menu to wait for.
            ShowContextMenuCallback.Action noWord = showSpellingMenu(shown, "");
            assertTrue(noWord.isClosed());
            assertEquals("close", noWord.awaitAnswer());

            // Hiding the menu and clicking elsewhere in the page are both expected to close the
            // request, since no item is picked.
            ShowContextMenuCallback.Action hidden = showSpellingMenu(shown, "helo");
            hideMenu();
            assertEquals("close", hidden.awaitAnswer());

            ShowContextMenuCallback.Action clickedAway = showSpellingMenu(shown, "helo");
            clickInThePage(shown);
            assertEquals("close", clickedAway.awaitAnswer());
        }
    }

    @Test
    void selectsTheOptionPickedInTheDropdownOrCancelsWhenItIsDismissed() {
        try (ShownView shown = ShownView.offScreen()) {
            // orElseThrow fails the test if the widget has no dropdown callback registered.
            ShowDropdownCallback dropdown = shown.widget.callback(ShowDropdownCallback.class)
                                                        .orElseThrow(AssertionError::new);
            // The index 0 marks "red" as the selected option, and the assertion below sees this as
            // "red true".
            var params = new ShowDropdownCallback.Params(List.of("red", "green", "blue"), 0,
                                                         Point.of(20, 30));
            ShowDropdownCallback.Action pick = new ShowDropdownCallback.Action();
            dropdown.on(params, pick);
            assertEquals(List.of("red true", "green false", "blue false"),
                         awaitMenu().getItems().stream()
                                    .map(item -> item.getText() + " "
                                            + ((CheckMenuItem) item).isSelected())
                                    .toList());
            fire(item -> "blue".equals(item.getText()));
            // The answer carries the index of the picked option: "blue" is at index 2.
            assertEquals("select 2", pick.awaitAnswer());
            // hideMenu waits for a menu that is still showing, so the test counts on the popup
            // staying open after fire. Hiding it keeps the next awaitMenu from finding this popup
            // instead of the new one.
            hideMenu();

            ShowDropdownCallback.Action dismiss = new ShowDropdownCallback.Action();
            dropdown.on(params, dismiss);
            hideMenu();
            assertEquals("cancel", dismiss.awaitAnswer());

            ShowDropdownCallback.Action clickedAway = new ShowDropdownCallback.Action();
            dropdown.on(params, clickedAway);
            clickInThePage(shown);
            assertEquals("cancel", clickedAway.awaitAnswer());
        }
    }

    /**
     * Opens a PASSWORDS popup at the point (10, 20) with one suggestion for each login. It returns
     * the Action so the caller can read the answer.
     */
    private static ShowSuggestionsCallback.Action showPasswords(ShownView shown,
                                                                String... logins) {
        ShowSuggestionsCallback.Action tell = new ShowSuggestionsCallback.Action();
        List<Suggestion> suggestions =
                List.of(logins).stream().map(AutofillAndMenusTest::password).toList();
        shown.callback(ShowSuggestionsCallback.class).on(new ShowSuggestionsCallback.Params(
                SuggestionsPopupType.PASSWORDS, suggestions, Point.of(10, 20), 1.0), tell);
        return tell;
    }

    private static Suggestion password(String login) {
        return new Suggestion(login, "••••", "", "");
    }

    /**
     * Both suggestions are fixed, so every spelling menu here holds "hello", "halo", a separator
     * and "Add to dictionary".
     */
    private static ShowContextMenuCallback.Action showSpellingMenu(ShownView shown, String word) {
        ShowContextMenuCallback.Action tell = new ShowContextMenuCallback.Action();
        SpellCheckMenu menu =
                new SpellCheckMenu(word, List.of("hello", "halo"), "Add to dictionary");
        shown.callback(ShowContextMenuCallback.class)
             .on(new ShowContextMenuCallback.Params(menu, Point.of(10, 10)), tell);
        return tell;
    }

    /**
     * Returns the shown popup menu, or {@code null} if there is none. Call on the FX thread.
     */
    private static ContextMenu shownMenu() {
        // A shown ContextMenu is itself a JavaFX Window. If more than one is showing, the first
        // one in the window list is returned.
        return Window.getWindows().stream()
                     .filter(window -> window instanceof ContextMenu && window.isShowing())
                     .map(ContextMenu.class::cast).findFirst().orElse(null);
    }

    private static List<String> labels(ContextMenu menu) {
        // A null menu gives an empty list, so a waitFor can poll this safely before the popup
        // appears or after it is gone.
        return menu == null ? List.of()
                            : menu.getItems().stream().map(AutofillAndMenusTest::label).toList();
    }

    private static String label(MenuItem item) {
        // Items of the suggestions popup keep their text in a Label graphic. An item without one
        // fails here with a ClassCastException.
        return ((Label) item.getGraphic()).getText();
    }

    private static ContextMenu awaitMenu() {
        waitFor(() -> shownMenu() != null);
        // The menu is read again on the FX thread, because shownMenu must run there.
        return onFx(AutofillAndMenusTest::shownMenu);
    }

    /**
     * Fires the first item of the shown popup menu that matches, as the user picks it.
     */
    private static void fire(Predicate<MenuItem> item) {
        ContextMenu menu = awaitMenu();
        onFx(() -> {
            // The test fails when no item matches. fire runs the item's action just as a user pick
            // would.
            menu.getItems().stream().filter(item).findFirst()
                .orElseThrow(AssertionError::new).fire();
            return null;
        });
    }

    /**
     * Clicks in the view away from the shown popup menu, as the user does.
     */
    private static void clickInThePage(ShownView shown) {
        // The test waits for the popup first, so the click lands while the popup is showing and
        // can dismiss it.
        awaitMenu();
        onFx(() -> {
            Robot robot = new Robot();
            // The popups in these tests open near the view's top-left corner, at points such as
            // (10, 10) and (20, 30), so (300, 250) in view coordinates lies away from them.
            robot.mouseMove(shown.view.localToScreen(300, 250));
            robot.mouseClick(MouseButton.PRIMARY);
            return null;
        });
    }

    private static void hideMenu() {
        ContextMenu menu = awaitMenu();
        onFx(() -> {
            // hide closes the menu without picking an item, which leads to the "close" or "cancel"
            // answer that the tests check.
            menu.hide();
            return null;
        });
    }
}
