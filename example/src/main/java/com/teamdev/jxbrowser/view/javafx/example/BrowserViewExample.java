package com.teamdev.jxbrowser.view.javafx.example;

import com.teamdev.jxbrowser.browser.Browser;
import com.teamdev.jxbrowser.engine.Engine;
import com.teamdev.jxbrowser.engine.RenderingMode;
import com.teamdev.jxbrowser.view.javafx.BrowserView;

import java.util.List;

import javafx.application.Application;
import javafx.scene.Scene;
import javafx.stage.Stage;

/**
 * Shows a browser in a JavaFX window, in the rendering mode named by the first argument:
 * {@code OFF_SCREEN} (the default) or {@code HARDWARE_ACCELERATED}.
 */
public final class BrowserViewExample extends Application {

    public static void main(String[] args) {
        launch(args);
    }

    @Override
    public void start(Stage stage) {
        List<String> args = getParameters().getRaw();
        // With no argument the mode is OFF_SCREEN. Otherwise the first argument must match a
        // constant name exactly, including case, or valueOf throws IllegalArgumentException.
        RenderingMode renderingMode =
                args.isEmpty() ? RenderingMode.OFF_SCREEN : RenderingMode.valueOf(args.get(0));
        Browser browser = Engine.newInstance(renderingMode).newBrowser();

        BrowserView view = BrowserView.newInstance(browser);

        // Create and set a scene for the stage to present BrowserView inside it.
        Scene scene = new Scene(view, 920, 580);
        stage.setTitle("BrowserView: " + renderingMode);
        stage.setScene(scene);
        // The close request comes before the stage hides, so the browser is closed whenever the
        // user closes the window.
        stage.setOnCloseRequest(event -> browser.close());

        // Display the stage
        stage.show();
    }
}
