package com.teamdev.jxbrowser.view.javafx.callback;

import com.teamdev.jxbrowser.browser.internal.callback.ShowDropdownCallback;
import com.teamdev.jxbrowser.view.javafx.BrowserView;

import java.util.List;

import javafx.application.Platform;
import javafx.geometry.Point2D;
import javafx.scene.control.CheckMenuItem;
import javafx.scene.control.ContextMenu;

/**
 * The default implementation of the {@link ShowDropdownCallback} that is being used under a
 * headless toolkit, where the engine cannot show its own dropdowns.
 *
 * <p>Shows the options of a {@code <select>} element in a JavaFX popup, the selected one
 * checked. When the popup is hidden without any option chosen, the dropdown is cancelled.
 *
 * @see ShowDropdownCallback
 */
public final class DefaultShowDropdownCallback extends DefaultCallback
        implements ShowDropdownCallback {

    public DefaultShowDropdownCallback(BrowserView parent) {
        super(parent);
    }

    @Override
    public void on(Params params, Action tell) {
        Platform.runLater(() -> {
            ContextMenu dropdown = new ContextMenu();
            List<String> options = params.options();
            // The index is copied into a fresh local each pass because the lambda below needs an
            // effectively final value.
            for (int i = 0; i < options.size(); i++) {
                int index = i;
                CheckMenuItem option = new CheckMenuItem(options.get(i));
                // Only one option is checked. A selected index outside 0..size-1, such as -1,
                // checks none.
                option.setSelected(i == params.selectedIndex());
                option.setOnAction(event -> tell.select(index));
                dropdown.getItems().add(option);
            }
            // The action of a chosen option may run after the popup is hidden.
            dropdown.setOnHidden(event -> Platform.runLater(() -> {
                if (!tell.isClosed()) {
                    tell.cancel();
                }
            }));
            // The location is relative to the view, so it is turned into screen coordinates for
            // the popup.
            Point2D location = widget().localToScreen(params.location().x(),
                                                      params.location().y());
            dropdown.show(widget().getScene().getWindow(), location.getX(), location.getY());
        });
    }
}
