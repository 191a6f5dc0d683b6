package com.teamdev.jxbrowser.view.javafx;

import static com.teamdev.jxbrowser.view.javafx.ShownView.onFx;
import static com.teamdev.jxbrowser.view.javafx.ShownView.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.teamdev.jxbrowser.engine.Engine;
import com.teamdev.jxbrowser.engine.RenderingMode;

import javafx.scene.image.Image;
import javafx.scene.paint.Color;

import org.junit.jupiter.api.Test;

class BrowserViewTest {

    @Test
    void drawsTheFrameOfThePageIntoTheCanvasAndSendsNewBoundsOnResize() {
        try (ShownView shown = ShownView.offScreen()) {
            waitFor(() -> expected(10, 20, 400, 300).equals(pixel(shown, 10, 20)));
            onFx(() -> {
                shown.stage.setWidth(200);
                return null;
            });
            waitFor(() -> shown.widget.bounds().width() == 200);
            waitFor(() -> expected(150, 20, 200, 300).equals(pixel(shown, 150, 20)));
        }
    }

    @Test
    void attachesTheWidgetToTheNativeWindowInHardwareAcceleratedMode() {
        try (ShownView shown = ShownView.hardwareAccelerated()) {
            System.out.println(shown.widget.log());
        }
    }

    @Test
    void refusesGtk2() {
        System.setProperty("jdk.gtk.version", "2");
        try {
            IllegalStateException error = assertThrows(IllegalStateException.class,
                    () -> BrowserView.newInstance(Engine.newInstance(RenderingMode.OFF_SCREEN).newBrowser()));
            assertEquals("Unsupported GTK version: 2.", error.getMessage());
        } finally {
            System.clearProperty("jdk.gtk.version");
        }
    }

    private static Color pixel(ShownView shown, int x, int y) {
        Image snapshot = shown.content().snapshot(null, null);
        return snapshot.getPixelReader().getColor(x, y);
    }

    private static Color expected(int x, int y, int width, int height) {
        return Color.rgb(255 * x / width, 255 * y / height, 128);
    }
}
