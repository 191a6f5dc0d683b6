/*
 * Checks that a BrowserView draws page frames into its canvas, reports size changes to the browser
 * widget, hides the widget when a tab or ancestor hides it, cleans up when the browser closes,
 * attaches to the native window in hardware-accelerated mode, and refuses GTK 2. Each test opens a
 * ShownView in try-with-resources so it is closed even when an assertion fails. Scene changes go
 * through onFx, and results are polled with waitFor because frames and widget updates arrive
 * asynchronously. Pixel checks compare a snapshot of the content node with expected(), where red
 * grows with x and green with y across the view size.
 */
package com.teamdev.jxbrowser.view.javafx;

import static com.teamdev.jxbrowser.view.javafx.ShownView.onFx;
import static com.teamdev.jxbrowser.view.javafx.ShownView.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.teamdev.jxbrowser.browser.callback.AlertCallback;
import com.teamdev.jxbrowser.engine.Engine;
import com.teamdev.jxbrowser.engine.RenderingMode;

import java.util.List;

import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.image.Image;
import javafx.scene.paint.Color;

import org.junit.jupiter.api.Test;

class BrowserViewTest {

    @Test
    void drawsTheFrameOfThePageIntoTheCanvasAndSendsNewBoundsOnResize() {
        try (ShownView shown = ShownView.offScreen()) {
            // The view starts at 400x300, so the pixel at (10, 20) must be rgb(255*10/400,
            // 255*20/300, 128), which is rgb(6, 17, 128) after integer division.
            waitFor(() -> expected(10, 20, 400, 300).equals(pixel(shown, 10, 20)));
            onFx(() -> {
                // Narrowing the stage must reach the widget as a width of 200 before a frame for
                // that width can be drawn.
                shown.stage.setWidth(200);
                return null;
            });
            waitFor(() -> shown.widget.bounds().width() == 200);
            // At the new width, x = 150 gives red 255*150/200 = 191 and green stays 17, which
            // proves the frame was redrawn for the new size and not just stretched.
            waitFor(() -> expected(150, 20, 200, 300).equals(pixel(shown, 150, 20)));
        }
    }

    @Test
    void hidesTheWidgetInAHiddenTabOrAncestorAndRepaintsItWhenShown() {
        try (ShownView shown = ShownView.offScreen()) {
            TabPane tabs = onFx(() -> {
                // The view goes into the first tab, and the tab pane becomes the scene root, so
                // the tab selection decides whether the view is visible.
                TabPane pane = new TabPane(new Tab("page", shown.view), new Tab("other"));
                shown.stage.getScene().setRoot(pane);
                return pane;
            });
            // While its tab is selected, the widget is shown and the view holds exactly one child,
            // the content node.
            waitFor(() -> shown.widget.isShown() && shown.view.getChildren().size() == 1);
            onFx(() -> {
                tabs.getSelectionModel().select(1);
                return null;
            });
            // Selecting the other tab must hide the widget and also take the content node out of
            // the view.
            waitFor(() -> !shown.widget.isShown() && shown.view.getChildren().isEmpty());

            onFx(() -> {
                tabs.getSelectionModel().select(0);
                // The page tab is selected again but the pane itself is hidden, so the widget must
                // also follow a hidden ancestor and not just a tab.
                tabs.setVisible(false);
                return null;
            });
            waitFor(() -> !shown.widget.isShown());
            // The current log length is saved so that the check below only sees calls made after
            // the view is shown again.
            int logged = shown.widget.log().size();
            onFx(() -> {
                tabs.setVisible(true);
                return null;
            });
            waitFor(shown.widget::isShown);
            List<String> log = shown.widget.log();
            // Showing again must ask for the last rendered frame, so the canvas is repainted
            // without waiting for the page to draw again.
            assertTrue(log.subList(logged, log.size()).contains("requestLastRenderedFrame"));
            // The height comes from the widget's bounds rather than a fixed value, because the tab
            // pane lays the content out at a height this test does not set.
            waitFor(() -> shown.widget.bounds() != null && expected(10, 20, 400,
                    shown.widget.bounds().height()).equals(pixel(shown, 10, 20)));
        }
    }

    @Test
    void removesTheNodeAndTheDefaultCallbacksWhenTheBrowserCloses() {
        try (ShownView shown = ShownView.offScreen()) {
            // The view installs a default alert callback, and closing the browser must remove it
            // together with the content node.
            assertTrue(shown.browser.callback(AlertCallback.class).isPresent());
            shown.browser.close();
            waitFor(() -> shown.view.getChildren().isEmpty());
            assertFalse(shown.browser.callback(AlertCallback.class).isPresent());
        }
    }

    @Test
    void attachesTheWidgetToTheNativeWindowAndFollowsTheWindow() {
        try (ShownView shown = ShownView.hardwareAccelerated()) {
            // Reads the native handle of the first JavaFX window, which is the handle the widget
            // should be attached to.
            long handle = onFx(() -> com.sun.glass.ui.Window.getWindows().get(0).getNativeWindow());
            assertTrue(handle != 0);
            // The first logged call must be the attach with that handle and the initial 400x300
            // size.
            assertEquals("attach " + handle + " 400x300", shown.widget.log().get(0));
            onFx(() -> {
                // The window is moved and then iconified, and minimizing must hide the widget and
                // be passed on as "minimize".
                shown.stage.setX(shown.stage.getX() + 30);
                shown.stage.setIconified(true);
                return null;
            });
            waitFor(() -> !shown.widget.isShown() && shown.widget.log().contains("minimize"));
            onFx(() -> {
                shown.stage.setIconified(false);
                return null;
            });
            waitFor(() -> shown.widget.isShown() && shown.widget.log().contains("restore"));
            // The browser is closed explicitly so that node removal is also checked in this
            // rendering mode.
            shown.browser.close();
            waitFor(() -> shown.view.getChildren().isEmpty());
        }
    }

    @Test
    void refusesGtk2() {
        // The GTK version property is set before the view is created and cleared in finally, so
        // later tests in the same JVM do not see it.
        System.setProperty("jdk.gtk.version", "2");
        try {
            IllegalStateException error = assertThrows(IllegalStateException.class,
                    () -> BrowserView.newInstance(
                            Engine.newInstance(RenderingMode.OFF_SCREEN).newBrowser()));
            assertEquals("Unsupported GTK version: 2.", error.getMessage());
        } finally {
            System.clearProperty("jdk.gtk.version");
        }
    }

    private static Color pixel(ShownView shown, int x, int y) {
        // Null arguments take the default snapshot parameters and let JavaFX allocate a new image.
        Image snapshot = shown.content().snapshot(null, null);
        return snapshot.getPixelReader().getColor(x, y);
    }

    private static Color expected(int x, int y, int width, int height) {
        // Gives the colour a test frame has at (x, y) for a view of width by height, with integer
        // division, so (10, 20, 400, 300) gives rgb(6, 17, 128).
        return Color.rgb(255 * x / width, 255 * y / height, 128);
    }
}
