/* A stand-in for the absent core library, written from the calls of the JavaFX view. */
package com.teamdev.jxbrowser.ui.internal;

import com.teamdev.jxbrowser.ui.Point;
import com.teamdev.jxbrowser.ui.Rect;
import com.teamdev.jxbrowser.ui.Size;

/**
 * Makes and scales points, sizes and rectangles.
 */
public final class Geometry {

    private Geometry() {
    }

    public static Rect newRect(double x, double y, double width, double height) {
        return Rect.of(round(x), round(y), round(width), round(height));
    }

    public static Point newPoint(double x, double y) {
        return Point.of(round(x), round(y));
    }

    public static Size scaleDown(Size size, double scaleFactor) {
        return Size.of(round(size.width() / scaleFactor), round(size.height() / scaleFactor));
    }

    public static Rect scaleDown(Rect rect, double scaleFactor) {
        return newRect(rect.x() / scaleFactor, rect.y() / scaleFactor,
                       rect.width() / scaleFactor, rect.height() / scaleFactor);
    }

    public static Point scaleDown(Point point, double scaleFactor) {
        return newPoint(point.x() / scaleFactor, point.y() / scaleFactor);
    }

    public static Point scaleUp(Point point, double scaleFactor) {
        return newPoint(point.x() * scaleFactor, point.y() * scaleFactor);
    }

    private static int round(double value) {
        return (int) Math.round(value);
    }
}
