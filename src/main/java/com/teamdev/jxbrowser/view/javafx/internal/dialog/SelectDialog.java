package com.teamdev.jxbrowser.view.javafx.internal.dialog;

import static com.teamdev.jxbrowser.deps.com.google.common.base.Preconditions.checkNotNull;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.Window;

/**
 * A modal dialog that lets the user select one of its items and press one of its buttons.
 *
 * <p>A button's action receives the dialog to read the selected item. When the dialog is closed
 * without a button, its default action runs.
 */
public final class SelectDialog {

    private final Stage stage;
    private final ListView<String> items;
    private final Runnable defaultAction;
    /**
     * A button sets this just before it closes the stage. Escape or the window's own close leaves
     * it null, so open() runs the default action instead.
     */
    private Consumer<SelectDialog> chosenAction;

    private SelectDialog(Builder builder) {
        items = new ListView<>();
        items.getItems().setAll(builder.items);
        // The first item starts selected, so a button pressed at once reads it. With no items,
        // nothing is selected and selectedValue() returns null.
        items.getSelectionModel().selectFirst();
        defaultAction = builder.defaultAction;

        stage = new Stage();
        stage.initOwner(builder.owner);
        stage.initModality(Modality.WINDOW_MODAL);
        stage.setTitle(builder.title);

        HBox buttons = new HBox(8);
        buttons.setAlignment(Pos.CENTER_RIGHT);
        // The LinkedHashMap lays the buttons out in the order they were added, right-aligned.
        builder.buttons.forEach((text, action) -> {
            Button button = new Button(text);
            button.setOnAction(event -> {
                // The action is only recorded here. It runs in open() after showAndWait returns,
                // once the stage has closed.
                chosenAction = action;
                stage.close();
            });
            buttons.getChildren().add(button);
        });
        VBox content = new VBox(8, new Label(builder.message), items, buttons);
        content.setPadding(new Insets(12));
        Scene scene = new Scene(content);
        // A filter sees Escape before the list or a focused button can consume it. Closing this
        // way leaves chosenAction unset, so the default action runs.
        scene.addEventFilter(KeyEvent.KEY_PRESSED, event -> {
            if (event.getCode() == KeyCode.ESCAPE) {
                stage.close();
            }
        });
        stage.setScene(scene);
    }

    /**
     * Creates a builder of a dialog owned by the {@code owner} window that shows the
     * {@code message} above its items.
     */
    public static Builder newBuilder(Window owner, String message) {
        return new Builder(owner, message);
    }

    /**
     * Shows the dialog and waits until it is closed, then runs the action of the pressed
     * button, or the default action if no button was pressed.
     */
    public void open() {
        // This blocks until the stage closes, so it must be called on the FX thread.
        stage.showAndWait();
        if (chosenAction != null) {
            chosenAction.accept(this);
        } else {
            defaultAction.run();
        }
    }

    /**
     * Returns the selected item, or {@code null} if no item is selected.
     */
    public String selectedValue() {
        return items.getSelectionModel().getSelectedItem();
    }

    /**
     * Collects the parts of the dialog. The message, the title and every action must be non-null.
     * Items and buttons accumulate across calls.
     */
    public static final class Builder {

        private final Window owner;
        private final String message;
        private final List<String> items = new ArrayList<>();
        private final Map<String, Consumer<SelectDialog>> buttons = new LinkedHashMap<>();
        private String title = "";
        /**
         * By default, closing without a button does nothing.
         */
        private Runnable defaultAction = () -> {
        };

        private Builder(Window owner, String message) {
            this.owner = owner;
            this.message = checkNotNull(message);
        }

        public Builder title(String title) {
            this.title = checkNotNull(title);
            return this;
        }

        public Builder addAllItems(List<String> items) {
            // Appends, so repeated calls add more items after the earlier ones.
            this.items.addAll(items);
            return this;
        }

        public Builder addButton(String text, Consumer<SelectDialog> action) {
            // A text already added keeps its place in the row but takes the new action.
            buttons.put(text, checkNotNull(action));
            return this;
        }

        public Builder addButton(String text, Runnable action) {
            checkNotNull(action);
            // Adapts an action that does not need to read the selected item.
            return addButton(text, dialog -> action.run());
        }

        /**
         * Sets the action that runs when the dialog is closed without a button.
         */
        public Builder defaultAction(Runnable defaultAction) {
            this.defaultAction = checkNotNull(defaultAction);
            return this;
        }

        public SelectDialog build() {
            return new SelectDialog(this);
        }
    }
}
