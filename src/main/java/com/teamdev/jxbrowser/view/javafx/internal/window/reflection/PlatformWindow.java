package com.teamdev.jxbrowser.view.javafx.internal.window.reflection;

import com.teamdev.jxbrowser.internal.reflect.AccessibleObjects;
import com.teamdev.jxbrowser.internal.reflect.Methods;
import com.teamdev.jxbrowser.logging.Logger;
import com.teamdev.jxbrowser.os.Environment;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import javafx.stage.Window;

/**
 * Allows to access native window handle of the JavaFX window.
 * <p>
 * The approaches are different for the JavaFX version 8 and above.
 * <p>
 * JRE 8: the TkStage's platform window is accessed via the reflection.
 * <p>
 * JRE Above 8: all the {@code com.sun.glass.ui.Window} instances (let's call them platform
 * windows) are collected and the one whose raw handle matches the raw handle of the TkStage
 * is taken.
 * <p>
 * The native view is retrieved from the {@code com.sun.glass.ui.View} of the platform window.
 */
public final class PlatformWindow {

    private static final String GLASS_WINDOW_FQN = "com.sun.glass.ui.Window";
    private static final String GLASS_VIEW_FQN = "com.sun.glass.ui.View";
    private final Object platformWindow;

    public static Optional<PlatformWindow> from(Window jfxWindow) {
        TkStage tkStage = TkStage.from(jfxWindow);
        // On JRE 8 the platform window is read from the TkStage directly; other versions match it
        // by raw handle among all Glass windows.
        if (Environment.isJre8()) {
            Optional<Object> platformWindow = tkStage.getPlatformWindow();
            return platformWindow.map(PlatformWindow::new);
        }
        long rawHandle = tkStage.getRawHandle();
        return findByRawHandle(rawHandle);
    }

    private PlatformWindow(Object platformWindow) {
        this.platformWindow = platformWindow;
    }

    public Optional<Long> getNativeHandle() {
        Object nativeHandle = getNativeHandleReflective();
        // A null result from the reflective call becomes an empty Optional; a non-Long result
        // fails with ClassCastException.
        return Optional.ofNullable((Long) nativeHandle);
    }

    public Optional<Long> getNativeWindow() {
        Object nativeWindow = getNativeWindowReflective();
        return Optional.ofNullable((Long) nativeWindow);
    }

    public Optional<Long> getNativeView() {
        Object nativeView = getNativeViewReflective();
        return Optional.ofNullable((Long) nativeView);
    }

    private static List<PlatformWindow> getWindows() {
        Method getWindows = Methods.getMethod(GLASS_WINDOW_FQN, "getWindows");
        // The list returned by Glass is only read here and wrapped into new PlatformWindow
        // instances.
        List<Object> objects = (List<Object>) Methods.invokeStatic(getWindows);
        return objects.stream()
                      .map(PlatformWindow::new)
                      .collect(Collectors.toList());
    }

    /**
     * Returns the first platform window whose raw handle equals the TkStage's, or empty when none
     * matches, for example when no platform window exists yet.
     */
    private static Optional<PlatformWindow> findByRawHandle(long rawHandle) {
        List<PlatformWindow> windows = getWindows();
        for (PlatformWindow platformWindow : windows) {
            long platformRawHandle = platformWindow.getRawHandle();
            if (platformRawHandle == rawHandle) {
                return Optional.of(platformWindow);
            }
        }
        return Optional.empty();
    }

    private long getRawHandle() {
        Method getPlatformRawHandle = Methods.getMethod(GLASS_WINDOW_FQN, "getRawHandle");
        // The result is unboxed to a primitive long so that it can be compared with == against the
        // TkStage handle.
        return (long) Methods.invoke(platformWindow, getPlatformRawHandle);
    }

    private Object getNativeHandleReflective() {
        Method getNativeHandle = Methods.getMethod(GLASS_WINDOW_FQN, "getNativeHandle");
        AccessibleObjects.makeAccessible(getNativeHandle);
        return Methods.invoke(platformWindow, getNativeHandle);
    }

    private Object getNativeWindowReflective() {
        Method getNativeWindow = Methods.getMethod(GLASS_WINDOW_FQN, "getNativeWindow");
        AccessibleObjects.makeAccessible(getNativeWindow);
        return Methods.invoke(platformWindow, getNativeWindow);
    }

    private Object getNativeViewReflective() {
        Method getView = Methods.getMethod(GLASS_WINDOW_FQN, "getView");
        AccessibleObjects.makeAccessible(getView);
        Object view = Methods.invoke(platformWindow, getView);
        // A window without a view yields 0 rather than null, so getNativeView returns
        // Optional.of(0L) in that case, not an empty Optional.
        if (view == null) {
            Logger.error("The native view is not found.");
            return 0L;
        }
        Method getNativeView = Methods.getMethod(GLASS_VIEW_FQN, "getNativeView");
        return Methods.invoke(view, getNativeView);
    }
}
