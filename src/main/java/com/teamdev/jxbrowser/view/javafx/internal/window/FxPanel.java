/*
 * Reaches the Swing JFXPanel behind an embedded JavaFX window through reflection alone and
 * converts JavaFX window points into coordinates of the panel's AWT hierarchy. findFor resolves
 * the panel from an EmbeddedWindow's host. The static helpers then either subtract the panel's
 * insets or add its offset within the top-level container plus the insets, flipping y on macOS.
 * awtWindowId supplies the native handle of the enclosing AWT window. Every AWT lookup happens on
 * each call; only the panel reference is kept.
 */
package com.teamdev.jxbrowser.view.javafx.internal.window;

import com.teamdev.jxbrowser.internal.AwtHelperLibrary;
import com.teamdev.jxbrowser.internal.reflect.AccessibleObjects;
import com.teamdev.jxbrowser.internal.reflect.Classes;
import com.teamdev.jxbrowser.internal.reflect.Fields;
import com.teamdev.jxbrowser.internal.reflect.Methods;
import com.teamdev.jxbrowser.internal.reflect.ReflectionException;
import com.teamdev.jxbrowser.logging.Logger;
import com.teamdev.jxbrowser.os.Environment;
import com.teamdev.jxbrowser.ui.Point;
import com.teamdev.jxbrowser.ui.internal.Geometry;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Optional;

import javafx.geometry.Insets;
import javafx.stage.Window;

/**
 * A reflection-based wrapper of the {@code JFXPanel} that hosts a JavaFX window.
 *
 * <p>Converts points to the coordinates of the {@code JFXPanel}'s top-level AWT ancestor.
 */
public final class FxPanel {

    /**
     * AWT and Swing classes are loaded by name when this class initializes, and every call on them
     * goes through reflection.
     */
    private static final Class<?> AWT_COMPONENT =
            Classes.forName("java.awt.Component");

    private static final Class<?> AWT_CONTAINER =
            Classes.forName("java.awt.Container");

    private static final Class<?> AWT_INSETS =
            Classes.forName("java.awt.Insets");

    private static final Class<?> SWING_UTILITIES =
            Classes.forName("javax.swing.SwingUtilities");

    private static final Class<?> AWT_POINT =
            Classes.forName("java.awt.Point");

    private static final Class<?> AWT_WINDOW =
            Classes.forName("java.awt.Window");

    private static final String EMBEDDED_WINDOW_FQN =
            "com.sun.javafx.stage.EmbeddedWindow";

    /**
     * JFXPanel obtained using reflection
     */
    private final Object fxPanel;

    /**
     * Empty when the window is not an embedded window, the host lookup fails, or the enclosing
     * object is not a JFXPanel.
     */
    public static Optional<FxPanel> findFor(Window window) {
        Object outer = getJFxPanel(window).orElse(null);
        if (outer != null && isJfxPanel(outer)) {
            return Optional.of(new FxPanel(outer));
        }
        return Optional.empty();
    }

    /**
     * Resolves the panel from the wrapped toolkit window; without one, the point is returned
     * unchanged.
     */
    public static Point localPoint(NativeAwareWindow window, Point localPoint) {
        Optional<FxPanel> jfxPanel = FxPanel.findFor(window.toolkitWindow());
        if (jfxPanel.isPresent()) {
            FxPanel panel = jfxPanel.get();
            // Insets are subtracted and negative results clamped to zero: point (5, 3) with left
            // 10 and top 2 becomes (0, 1).
            double x = localPoint.x() - panel.insets().getLeft();
            double y = localPoint.y() - panel.insets().getTop();
            return Geometry.newPoint(Math.max(0, x), Math.max(0, y));
        }
        return localPoint;
    }

    public static Point inWindowPoint(Window window, double nodeHeight, Point pointInWindow) {
        return findFor(window)
                .map(panel -> {
                    if (Environment.isMac()) {
                        // On macOS, y is flipped against the window height: height 600, node
                        // height 400 and y 50 give 150 before conversion.
                        int y = (int) (window.getHeight() - nodeHeight - pointInWindow.y());
                        return panel.toAwtCoordinates(Point.of(pointInWindow.x(), y));
                    }
                    return panel.toAwtCoordinates(pointInWindow);
                })
                .orElse(pointInWindow);
    }

    private FxPanel(Object fxPanel) {
        this.fxPanel = fxPanel;
    }

    /**
     * Example: point (10, 20), panel offset (100, 50) and insets left 2, top 3 give (112, 73);
     * fractions are truncated by the int casts.
     */
    public Point toAwtCoordinates(Point point) {
        Insets insets = insets();
        Point locationInWindow = locationInWindow();
        int x = (int) (point.x() + (locationInWindow.x() + insets.getLeft()));
        int y = (int) (point.y() + (locationInWindow.y() + insets.getTop()));
        return Point.of(x, y);
    }

    /**
     * Retrieves the {@link java.awt.Insets} of the {@code JFXPanel} AWT component
     * using java reflection.
     *
     * @return the insets as JavaFX {@link Insets}
     * @see java.awt.Container#getInsets()
     */
    public Insets insets() {
        // getInsets is called on the panel object, then each int field of the returned
        // java.awt.Insets is read reflectively.
        Method getInsetsMethod = Methods.getMethod(AWT_CONTAINER, "getInsets");
        Object insets = Methods.invoke(fxPanel, getInsetsMethod);

        Field topInsetField = insetsField("top");
        Field bottomInsetField = insetsField("bottom");
        Field leftInsetField = insetsField("left");
        Field rightInsetField = insetsField("right");

        int topInset = (int) Fields.value(insets, topInsetField);
        int rightInset = (int) Fields.value(insets, rightInsetField);
        int bottomInset = (int) Fields.value(insets, bottomInsetField);
        int leftInset = (int) Fields.value(insets, leftInsetField);

        return new Insets(topInset, rightInset, bottomInset, leftInset);
    }

    /**
     * Retrieves location of JFXPanel on its AWT parent-most ancestor using java reflection.
     *
     * @return {@link Point} of JFXPanel location on its AWT parent-most ancestor
     */
    private Point locationInWindow() {
        Method isShowingMethod = componentMethod("isShowing");
        // A panel that is not showing has no screen location, so an empty point is returned before
        // getLocationOnScreen is called.
        if (!(boolean) Methods.invoke(fxPanel, isShowingMethod)) {
            return Point.empty();
        }

        Method getParentMethod = componentMethod("getParent");
        Object parent = Methods.invoke(fxPanel, getParentMethod);
        if (parent == null) {
            return Point.empty();
        }
        // The offset is measured from the ancestor whose parent is an AWT window or null, such as
        // a frame's root pane, not from the window itself.
        Object container = topLevelContainerOf(parent);

        Method getLocationMethod = componentMethod("getLocationOnScreen");
        Object locationOnScreen = Methods.invoke(fxPanel, getLocationMethod);
        Object windowLocationOnScreen = Methods.invoke(container, getLocationMethod);

        Field fieldX = Fields.declaredField(AWT_POINT, "x");
        Field fieldY = Fields.declaredField(AWT_POINT, "y");

        int locationOnScreenX = (int) Fields.value(locationOnScreen, fieldX);
        int locationOnScreenY = (int) Fields.value(locationOnScreen, fieldY);

        int windowLocationOnScreenX = (int) Fields.value(windowLocationOnScreen, fieldX);
        int windowLocationOnScreenY = (int) Fields.value(windowLocationOnScreen, fieldY);

        // Subtracting the two screen locations gives the panel's offset inside that container.
        int x = locationOnScreenX - windowLocationOnScreenX;
        int y = locationOnScreenY - windowLocationOnScreenY;

        if (Environment.isMac()) {
            Method getHeight = componentMethod("getHeight");
            int containerHeight = (int) Methods.invoke(container, getHeight);
            int componentHeight = (int) Methods.invoke(fxPanel, getHeight);
            // On macOS, y is measured from the bottom: container 800, panel 600 and y 50 give 150.
            y = containerHeight - componentHeight - y;
        }

        return Point.of(x, y);
    }

    /**
     * Retrieves AWT window ID for top-most AWT ancestor of FxPanel.
     *
     * @return window ID associated with native window of the FxPanel AWT ancestor
     */
    Optional<Long> awtWindowId() {
        Object awtWindow = awtWindow();
        if (awtWindow != null) {
            long handle = AwtHelperLibrary.instance().getWindowHandle((java.awt.Window) awtWindow);
            // A zero handle from the helper library means no native window and is reported as
            // empty.
            return handle == 0L ? Optional.empty() : Optional.of(handle);
        }
        return Optional.empty();
    }

    private Object awtWindow() {
        Method method = Methods.getMethod(SWING_UTILITIES, "getWindowAncestor",
                                          new Class[]{AWT_COMPONENT});
        // Null when the panel has no window ancestor, which awtWindowId reports as empty.
        return Methods.invokeStatic(method, fxPanel);
    }

    private static boolean isJfxPanel(Object object) {
        try {
            Class<?> cls = object.getClass();
            // If the JFXPanel class cannot be loaded, for example without the javafx.swing module,
            // the object counts as not a panel.
            return Classes.forName("javafx.embed.swing.JFXPanel").isAssignableFrom(cls);
        } catch (ReflectionException e) {
            return false;
        }
    }

    private static Optional<Object> getJFxPanel(Window window) {
        try {
            Class<?> embeddedWindow = Classes.forName(EMBEDDED_WINDOW_FQN);
            // Only the exact EmbeddedWindow class matches; subclasses are skipped.
            if (window.getClass().equals(embeddedWindow)) {
                Object host = getHost(window);
                // this$0 is an inner class's reference to its enclosing instance, so it holds the
                // object that created the host.
                Field fxPanel = Fields.declaredField(host.getClass(), "this$0");
                AccessibleObjects.makeAccessible(fxPanel);
                return Optional.ofNullable(fxPanel.get(host));
            }
        } catch (Exception e) {
            // Any reflection or access failure is logged at debug level and yields an empty
            // result.
            Logger.debug("Failed to get embedded outer from {0}, reason: {1}", window, e);
        }
        return Optional.empty();
    }

    private static Object getHost(Window window) {
        Field hostField = Fields.declaredField(EMBEDDED_WINDOW_FQN, "host");
        return Fields.value(window, hostField);
    }

    /**
     * The method is used for retrieving {@link java.awt.Insets} field with name
     * {@code fieldName} using reflection API.
     *
     * @param fieldName name of the field to retrieve
     * @return {@link java.lang.reflect.Field} object
     */
    private static Field insetsField(String fieldName) {
        return Fields.declaredField(AWT_INSETS, fieldName);
    }

    /**
     * The method is used for retrieving {@link java.awt.Component} method with name
     * {@code methodName} using reflection API.
     *
     * @param methodName name of the method to retrieve
     * @return {@link java.lang.reflect.Method} object
     */
    private static Method componentMethod(String methodName) {
        return Methods.getMethod(AWT_COMPONENT, methodName);
    }

    private static Object topLevelContainerOf(Object container) {
        Method method = componentMethod("getParent");
        Object parent = Methods.invoke(container, method);
        // Recursion climbs parents until the next one is a window or null, then returns the
        // container just below it.
        return parent == null || AWT_WINDOW.isAssignableFrom(parent.getClass())
               ? container
               : topLevelContainerOf(parent);
    }
}
