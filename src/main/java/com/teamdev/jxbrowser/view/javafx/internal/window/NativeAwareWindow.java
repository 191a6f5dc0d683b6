package com.teamdev.jxbrowser.view.javafx.internal.window;

import com.teamdev.jxbrowser.deps.com.google.common.base.Preconditions;
import com.teamdev.jxbrowser.internal.SystemProperties;
import com.teamdev.jxbrowser.internal.ToolkitLibrary;
import com.teamdev.jxbrowser.logging.Logger;
import com.teamdev.jxbrowser.os.Environment;
import com.teamdev.jxbrowser.view.javafx.internal.window.reflection.PlatformWindow;

import java.util.Optional;

import javafx.event.EventHandler;
import javafx.stage.Window;
import javafx.stage.WindowEvent;

/**
 * Wraps a JavaFX window and caches its native id. Hiding the window clears the cache, so the id is
 * looked up again once the window is shown.
 */
public final class NativeAwareWindow {

    /**
     * Designates a situation when a native id was not requested yet. If one is asking for native id
     * and it is equal to {@link NativeAwareWindow#NO_ID}, then it will try to discover actual native id.
     */
    private static final long NO_ID = 0;

    private final EventHandler<WindowEvent> windowHiddenHandler;

    private long nativeId;

    private Window window;

    public static NativeAwareWindow newInstance(Window window) {
        Preconditions.checkNotNull(window);
        return new NativeAwareWindow(window);
    }

    private NativeAwareWindow(Window window) {
        this.window = window;
        this.nativeId = NO_ID;
        windowHiddenHandler = event -> nativeId = NO_ID;
        window.addEventHandler(WindowEvent.WINDOW_HIDDEN, windowHiddenHandler);
    }

    public Window toolkitWindow() {
        return window;
    }

    public void focusNatively() {
        // Valid only on Windows, and throws IllegalStateException elsewhere. Does nothing unless
        // the window is both showing and focused.
        Preconditions.checkState(Environment.isWindows());
        if (window.isShowing() && window.isFocused()) {
            ToolkitLibrary.instance().focusHWND(nativeId());
        }
    }

    /**
     * Throws IllegalStateException when the window is hidden, detached, or no id can be found.
     */
    public long nativeId() {
        Optional<Long> nativeId = findNativeId();
        if (nativeId.isPresent() && nativeId.get() != NO_ID) {
            return nativeId.get();
        }
        throw new IllegalStateException("Failed to get native widget ID");
    }

    public Optional<Long> findNativeId() {
        if (window == null || !window.isShowing()) {
            return Optional.empty();
        }
        // Discovery runs only while nothing is cached, so a failed lookup is retried on the next
        // call.
        if (nativeId == NO_ID) {
            discoverNativeId().ifPresent(id -> nativeId = id);
        }
        return nativeId == NO_ID ? Optional.empty() : Optional.of(nativeId);
    }

    /**
     * Afterwards findNativeId returns empty and toolkitWindow returns null.
     */
    public void detach() {
        window.removeEventHandler(WindowEvent.WINDOW_HIDDEN, windowHiddenHandler);
        nativeId = NO_ID;
        window = null;
    }

    private Optional<Long> discoverNativeId() {
        if (!window.isShowing()) {
            Logger.debug("Window must be showing to get its native id");
            return Optional.empty();
        }
        // A Swing-embedded window takes its handle from the AWT window that hosts its JFXPanel,
        // ahead of the other strategies.
        Optional<Long> awtWindowHandle = FxPanel.findFor(window).flatMap(FxPanel::awtWindowId);
        if (awtWindowHandle.isPresent()) {
            return awtWindowHandle;
        } else if (isScalingSupportLimited()
                || SystemProperties.hasProperty("jxbrowser.javafx.legacy.handle")) {
            // On JRE 8 or when the legacy handle property is set, use the internal API.
            return getHandleFromInternalApi();
        } else {
            // Show an invisible tooltip owned by the window and find its owner's native handle
            // by the tooltip bounds.
            return BeaconWindow.findOwnerId(window);
        }
    }

    private Optional<Long> getHandleFromInternalApi() {
        // Use the internal JavaFX API to get the native window id.
        Optional<PlatformWindow> platformWindow = PlatformWindow.from(window);
        if (Environment.isMac()) {
            return platformWindow.flatMap(PlatformWindow::getNativeView);
        } else if (Environment.isWindows() && Environment.isJre8()) {
            return platformWindow.flatMap(PlatformWindow::getNativeHandle);
        } else {
            return platformWindow.flatMap(PlatformWindow::getNativeWindow);
        }
    }

    private boolean isScalingSupportLimited() {
        return Environment.isJre8();
    }
}
