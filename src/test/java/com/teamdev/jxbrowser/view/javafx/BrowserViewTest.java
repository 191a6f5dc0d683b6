package com.teamdev.jxbrowser.view.javafx;

import static com.teamdev.jxbrowser.view.javafx.ShownView.onFx;
import static com.teamdev.jxbrowser.view.javafx.ShownView.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;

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

    private static Color pixel(ShownView shown, int x, int y) {
        Image snapshot = shown.content().snapshot(null, null);
        return snapshot.getPixelReader().getColor(x, y);
    }

    private static Color expected(int x, int y, int width, int height) {
        return Color.rgb(255 * x / width, 255 * y / height, 128);
    }
}
