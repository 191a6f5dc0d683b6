/*
 * Finds the native id of a JavaFX window by showing a transparent tooltip owned by it at random
 * bounds, then asking native code which window owns a popup with exactly those bounds. A single
 * tooltip is created lazily and shared across calls; each attempt shows it, queries, then hides
 * it. Up to ten attempts are made before the result is empty.
 */
package com.teamdev.jxbrowser.view.javafx.internal.window;

import com.teamdev.jxbrowser.internal.Lazy;
import com.teamdev.jxbrowser.internal.reflect.Methods;
import com.teamdev.jxbrowser.os.Environment;

import java.lang.reflect.Method;
import java.util.Optional;
import java.util.concurrent.ThreadLocalRandom;

import javafx.beans.property.DoubleProperty;
import javafx.geometry.Point2D;
import javafx.geometry.Rectangle2D;
import javafx.scene.Parent;
import javafx.scene.control.Tooltip;
import javafx.stage.PopupWindow;
import javafx.stage.Screen;
import javafx.stage.Window;

final class BeaconWindow {

    private static final int MAX_ORIGIN = 100;
    private static final int MIN_SIZE = 50;
    private static final int MAX_SIZE = 100;
    private static final int MAX_SEARCH_ATTEMPTS = 10;
    private static final Lazy<Tooltip> tooltip = new Lazy<>(Tooltip::new);

    private BeaconWindow() {
    }

    /**
     * Each attempt picks fresh random bounds, and the finally block hides the tooltip whether the
     * lookup succeeds, fails or throws.
     */
    static Optional<Long> findOwnerId(Window owner) {
        for (int i = 0; i < MAX_SEARCH_ATTEMPTS; i++) {
            Rectangle2D bounds = generateBounds();
            double minX = bounds.getMinX();
            double minY = bounds.getMinY();
            try {
                configureTooltip(tooltip.get(), bounds);
                tooltip.get().show(owner, minX, minY);
                Optional<Long> ownerId = findOwnerId(bounds);
                if (ownerId.isPresent()) {
                    return ownerId;
                }
            } finally {
                tooltip.get().hide();
            }
        }
        return Optional.empty();
    }

    private static Optional<Long> findOwnerId(Rectangle2D bounds) {
        long ownerId = findOwnerByBounds((int) bounds.getMinX(),
                                         (int) bounds.getMinY(),
                                         (int) bounds.getWidth(),
                                         (int) bounds.getHeight(),
                                         scaleFactor());
        // Native code returns zero when no owner matches; that becomes an empty result, so the
        // caller tries again.
        return ownerId == 0 ? Optional.empty() : Optional.of(ownerId);
    }

    private static double scaleFactor() {
        // The horizontal render scale of the tooltip is read through reflection on Window and
        // passed to native code with the logical bounds.
        Method property = Methods.getMethod(Window.class, "renderScaleXProperty");
        DoubleProperty scaleFactorProperty = (DoubleProperty) Methods.invoke(tooltip.get(), property);
        return scaleFactorProperty.get();
    }

    private static void configureTooltip(Tooltip tooltip, Rectangle2D bounds) {
        // Zero opacity keeps the beacon invisible, and clearing style classes and pinning min, max
        // and preferred size keep the popup at exactly the generated bounds.
        tooltip.setOpacity(0.0);
        tooltip.getStyleClass().clear();
        tooltip.setMinSize(bounds.getWidth(), bounds.getHeight());
        tooltip.setMaxSize(bounds.getWidth(), bounds.getHeight());
        tooltip.setPrefSize(bounds.getWidth(), bounds.getHeight());
        tooltip.setWidth(bounds.getWidth());
        tooltip.setHeight(bounds.getHeight());
        Parent root = tooltip.getScene().getRoot();
        root.getStyleClass().clear();
        tooltip.setAnchorLocation(PopupWindow.AnchorLocation.WINDOW_TOP_LEFT);
    }

    private static Rectangle2D generateBounds() {
        Point2D origin = generateOrigin();
        ThreadLocalRandom random = ThreadLocalRandom.current();
        // nextInt(50) yields 0 to 49, so each side is 50 to 99 pixels.
        int width = MIN_SIZE + random.nextInt(MAX_SIZE - MIN_SIZE);
        int height = MIN_SIZE + random.nextInt(MAX_SIZE - MIN_SIZE);
        return new Rectangle2D(origin.getX(), origin.getY(), width, height);
    }

    private static Point2D generateOrigin() {
        // Windows always uses the origin (0, 0); macOS adds a random 0 to 99 to the primary
        // screen's visual bounds origin, and other systems add it to zero.
        if (Environment.isWindows()) {
            return Point2D.ZERO;
        }
        ThreadLocalRandom random = ThreadLocalRandom.current();
        if (Environment.isMac()) {
            Rectangle2D screenBounds = Screen.getPrimary().getVisualBounds();
            int screenX = (int) screenBounds.getMinX();
            int screenY = (int) screenBounds.getMinY();
            int x = screenX + random.nextInt(MAX_ORIGIN);
            int y = screenY + random.nextInt(MAX_ORIGIN);
            return new Point2D(x, y);
        } else {
            int x = random.nextInt(MAX_ORIGIN);
            int y = random.nextInt(MAX_ORIGIN);
            return new Point2D(x, y);
        }
    }

    /**
     * Returns the matching owner's native id, or zero when none is found.
     */
    private static native long findOwnerByBounds(int x, int y, int width, int height, double scaleFactor);
}
