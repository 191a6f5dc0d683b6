/*
 * Reports which display a JavaFX window is on, and at what scale, by passing Display values to the
 * inherited changeDisplay, which serves the observer held by the base class. attach stores the
 * window and listens to its x, y and showing properties, and outside JRE 8 to its render scale
 * properties through reflection; it then reports once to sync state. Moves and show changes go
 * through notifyWindowStateChanged, scale changes through notifyScaleFactorChanged, and both ask
 * the native toolkit library for a display id from the window's native handle. On Linux the
 * builder returns a variant that always reports the primary display and ignores attach and detach.
 */
package com.teamdev.jxbrowser.view.javafx.internal;

import com.teamdev.jxbrowser.deps.com.google.common.base.Preconditions;
import com.teamdev.jxbrowser.internal.Display;
import com.teamdev.jxbrowser.internal.ScaleFactor;
import com.teamdev.jxbrowser.internal.ToolkitLibrary;
import com.teamdev.jxbrowser.internal.reflect.Methods;
import com.teamdev.jxbrowser.os.Environment;
import com.teamdev.jxbrowser.view.javafx.internal.window.NativeAwareWindow;

import java.lang.reflect.Method;
import java.util.Optional;
import java.util.function.Consumer;

import javafx.beans.property.DoubleProperty;
import javafx.beans.value.ChangeListener;
import javafx.stage.Window;

/**
 * A watcher of the display where a {@link javafx.stage.Window} is.
 *
 * <p>The watched window may be moved to another display, its scale factor may be changed.
 * In these cases this watcher notifies its observer with new values.
 */
public class DisplayWatcher extends com.teamdev.jxbrowser.internal.DisplayWatcher<NativeAwareWindow> {

    /**
     * Listener fields are kept so detach can remove the exact instances attach added; the location
     * listener is shared by x and y, and the scale listener by render scale X and Y.
     */
    private final ChangeListener<Number> windowLocationListener;
    private final ChangeListener<Boolean> windowShowingListener;
    private final ChangeListener<Number> scaleFactorListener;

    /**
     * Non-null exactly while attached; isAttached, windowHandle and the reflective render scale
     * lookups all read it.
     */
    private NativeAwareWindow window;

    private DisplayWatcher(Consumer<Display> observer) {
        super(observer);
        windowLocationListener = (observable, oldValue, newValue) -> notifyWindowStateChanged();
        windowShowingListener = (observable, oldValue, newValue) -> notifyWindowStateChanged();
        scaleFactorListener = (observable, oldValue, newValue) ->
                notifyScaleFactorChanged(newValue.doubleValue());
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    @Override
    public void attach(NativeAwareWindow newWindow) {
        Preconditions.checkNotNull(newWindow);
        if (isAttached()) {
            // Windows are compared by their toolkit Window reference, so attaching a different
            // wrapper around the same window does nothing and keeps the first wrapper, while a
            // different window requires detach first.
            if (window.toolkitWindow() != newWindow.toolkitWindow()) {
                throw new IllegalStateException("DisplayWatcher must be detached");
            }
        } else {
            // The field is set before watchWindow because the reflective render scale lookups and
            // the initial sync read it.
            window = newWindow;
            watchWindow(newWindow);
        }
    }

    /**
     * Stops watching the underlying {@link javafx.stage.Window}.
     */
    public void detach() {
        if (isAttached()) {
            // Unwatching runs before the field is cleared, since the reflective lookups in
            // unwatchWindow go through it.
            unwatchWindow(window);
            window = null;
        }
    }

    /**
     * Empty when detached or when the wrapper yields no native id; either way the display lookups
     * below yield nothing and no change is reported.
     */
    private Optional<Long> windowHandle() {
        if (window == null) {
            return Optional.empty();
        }
        return window.findNativeId();
    }

    /**
     * Asks the toolkit library which display holds the window, then takes that display's scale
     * factor from ScaleFactor.
     */
    private Optional<Display> findNearestDisplay() {
        return windowHandle()
                .map(windowHandle -> {
                    String displayId = ToolkitLibrary.instance()
                            .getDisplayIdForWindow(windowHandle);
                    double scaleFactor = ScaleFactor.forDisplay(displayId);
                    return Display.newInstance(displayId, scaleFactor);
                });
    }

    /**
     * Uses the scale factor just reported by JavaFX instead of querying one, and passes it with
     * the handle to the library to get the display id.
     */
    private Optional<Display> findNearestDisplay(double scaleFactor) {
        return windowHandle()
                .map(windowHandle -> {
                    String displayId = ToolkitLibrary.instance()
                            .getDisplayIdForWindowAndScale(windowHandle, scaleFactor);
                    return Display.newInstance(displayId, scaleFactor);
                });
    }

    /**
     * Notifies the observer about possible display metrics change.
     */
    void notifyWindowStateChanged() {
        // Outside JRE 8 with a display already known, a move or show change re-reports the current
        // id and scale without a native query, so new displays are found there only through the
        // scale listeners. On JRE 8, or before any display is known, the display is looked up from
        // the native handle.
        if (!Environment.isJre8() && display() != null) {
            changeDisplay(display().id(), display().scaleFactor());
        } else {
            findNearestDisplay().ifPresent(this::changeDisplay);
        }
    }

    /**
     * Watches the window to report move to another display and scale factor changes.
     */
    private void watchWindow(NativeAwareWindow window) {
        Window toolkitWindow = window.toolkitWindow();
        toolkitWindow.xProperty().addListener(windowLocationListener);
        toolkitWindow.yProperty().addListener(windowLocationListener);
        toolkitWindow.showingProperty().addListener(windowShowingListener);
        // The render scale properties are reached by reflection and only when not on JRE 8; a
        // change on either axis triggers a lookup with that axis's new value.
        if (!Environment.isJre8()) {
            renderScaleXProperty().addListener(scaleFactorListener);
            renderScaleYProperty().addListener(scaleFactorListener);
        }
        // Sync state
        notifyWindowStateChanged();
    }

    private void unwatchWindow(NativeAwareWindow window) {
        Window toolkitWindow = window.toolkitWindow();
        toolkitWindow.xProperty().removeListener(windowLocationListener);
        toolkitWindow.yProperty().removeListener(windowLocationListener);
        toolkitWindow.showingProperty().removeListener(windowShowingListener);
        if (!Environment.isJre8()) {
            renderScaleXProperty().removeListener(scaleFactorListener);
            renderScaleYProperty().removeListener(scaleFactorListener);
        }
    }

    private void notifyScaleFactorChanged(double scaleFactor) {
        findNearestDisplay(scaleFactor)
                .ifPresent(this::changeDisplay);
    }

    private void changeDisplay(String displayId, double deviceScaleFactor) {
        changeDisplay(Display.newInstance(displayId, deviceScaleFactor));
    }

    private boolean isAttached() {
        return window != null;
    }

    /**
     * Reflective call of {@code Window#renderScaleXProperty()} as it is not available in JRE 8.
     */
    private DoubleProperty renderScaleXProperty() {
        return doubleProperty("renderScaleXProperty");
    }

    /**
     * Reflective call of {@code Window#renderScaleYProperty()} as it is not available in JRE 8.
     */
    private DoubleProperty renderScaleYProperty() {
        return doubleProperty("renderScaleYProperty");
    }

    /**
     * Looks the getter up by name on Window and invokes it on the current toolkit window on each
     * call, so it needs the window field set.
     */
    private DoubleProperty doubleProperty(String methodName) {
        Method property = Methods.getMethod(Window.class, methodName);
        return (DoubleProperty) Methods.invoke(window.toolkitWindow(), property);
    }

    public static final class Builder {

        private Consumer<Display> onDisplayChanged;

        /**
         * Sets observer to be notified when display metrics change.
         */
        public Builder onDisplayChanged(Consumer<Display> onDisplayChanged) {
            Preconditions.checkNotNull(onDisplayChanged);
            this.onDisplayChanged = onDisplayChanged;
            return this;
        }

        /**
         * On Linux the observer set through onDisplayChanged is not used.
         */
        @SuppressWarnings("ConstantConditions")
        public DisplayWatcher build() {
            if (Environment.isLinux()) {
                return new LinuxDisplayWatcher();
            }
            return new DisplayWatcher(onDisplayChanged);
        }
    }

    /**
     * A watcher that always returns the primary display.
     */
    private static final class LinuxDisplayWatcher extends DisplayWatcher {

        /**
         * Passes a no-op observer; with attach and detach overridden to do nothing, no listener is
         * ever registered, and display() always answers with the primary display.
         */
        private LinuxDisplayWatcher() {
            super(display -> {
            });
        }

        @Override
        public Display display() {
            return Display.primaryDisplay();
        }

        @Override
        public void attach(NativeAwareWindow window) {
            // Do nothing
        }

        @Override
        public void detach() {
            // Do nothing
        }
    }
}
