/*
 * Lets the user pick a color with a ColorPicker in a modal OK/Cancel dialog over the view's
 * window, converting between the engine's color type and JavaFX Color in both directions. The
 * dialog runs on the JavaFX application thread.
 */
package com.teamdev.jxbrowser.view.javafx.callback;

import com.teamdev.jxbrowser.browser.callback.SelectColorCallback;
import com.teamdev.jxbrowser.view.javafx.BrowserView;

import javafx.application.Platform;
import javafx.scene.control.ColorPicker;
import javafx.scene.paint.Color;

/**
 * The default implementation of the {@link SelectColorCallback} that is being used by default.
 *
 * @see SelectColorCallback
 */
public final class DefaultSelectColorCallback extends DefaultCallback
        implements SelectColorCallback {

    public DefaultSelectColorCallback(BrowserView parent) {
        super(parent);
    }

    @Override
    public void on(Params params, Action tell) {
        Platform.runLater(() -> window().ifPresent(window -> {
            com.teamdev.jxbrowser.ui.Color initial = params.defaultColor();
            // JavaFX Color takes red, green, blue and opacity in the range 0 to 1 and rejects
            // values outside it; the engine's alpha becomes the opacity.
            ColorPicker colorPicker = new ColorPicker(new Color(initial.red(), initial.green(),
                                                                initial.blue(), initial.alpha()));
            if (Dialogs.confirm(window, "Select a color", colorPicker)) {
                Color color = colorPicker.getValue();
                // The double components are narrowed to float and opacity becomes alpha; a pick of
                // red 1.0, green 0.5, blue 0.0 and opacity 1.0 is sent as 1.0f, 0.5f, 0.0f, 1.0f.
                tell.select(new com.teamdev.jxbrowser.ui.Color((float) color.getRed(),
                                                               (float) color.getGreen(),
                                                               (float) color.getBlue(),
                                                               (float) color.getOpacity()));
            } else {
                // Cancel or closing the dialog keeps the page's color unchanged by reporting
                // cancel.
                tell.cancel();
            }
        }));
    }
}
