/*
 * Watches a node's scene property and, through it, the scene's window, and turns the JavaFX
 * property changes into the callbacks given to the builder. When a window is found, it is wrapped
 * in a NativeAwareWindow, listeners are added to its showing, x, y and, for a Stage, iconified
 * properties, and onWindowAppeared runs. Removing the window runs onWindowDisappeared first, then
 * removes those listeners and detaches the wrapper. Scene changes are handled later on the JavaFX
 * thread through Platform.runLater. Nothing is tracked until attach is called, and detach undoes
 * the scene and window listeners.
 */
package com.teamdev.jxbrowser.view.javafx.internal.offscreen;

import com.teamdev.jxbrowser.view.javafx.internal.window.NativeAwareWindow;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.stage.Stage;
import javafx.stage.Window;

/**
 * Notifies the callers about the scene changes or the window location, as well as the minimizing of
 * the nearest JavaFX Stage.
 */
final class SceneTracker implements ChangeListener<Scene> {

    private final Node node;
    private final Runnable onSceneSwitched;
    private final Runnable onWindowAppeared;
    private final Runnable onWindowDisappeared;
    /**
     * A single listener serves both the x and y properties, so a diagonal move can report the move
     * twice.
     */
    private final ChangeListener<Number> locationListener;
    private final ChangeListener<Window> windowListener;
    /**
     * Added only when the window is a Stage, because only Stage has an iconified property.
     */
    private final ChangeListener<Boolean> iconifiedListener;
    private final ChangeListener<Boolean> showingListener;

    /**
     * The current scene and wrapped window; they are replaced in changed and by the window
     * listener, and cleared by detach.
     */
    private Scene scene;
    private NativeAwareWindow window;

    private SceneTracker(Node node,
                         Runnable onSceneSwitched,
                         Runnable onWindowAppeared,
                         Runnable onWindowDisappeared,
                         Runnable onWindowMoved,
                         Runnable onWindowRestored,
                         Runnable onWindowMinimized) {
        this.node = node;
        this.onSceneSwitched = onSceneSwitched;
        this.onWindowAppeared = onWindowAppeared;
        this.onWindowDisappeared = onWindowDisappeared;
        showingListener = (observable, oldValue, showing) -> {
            if (showing) {
                onWindowAppeared.run();
            } else {
                onWindowDisappeared.run();
            }
        };
        locationListener = (observable, oldValue, newValue) -> {
            onWindowMoved.run();
        };
        iconifiedListener = (observable, oldValue, minimized) -> {
            if (minimized) {
                onWindowMinimized.run();
            } else {
                onWindowRestored.run();
            }
        };
        // A scene that gains a window triggers addWindow, and a scene that loses its window
        // triggers removeWindow.
        windowListener = (observable, oldWindow, newWindow) -> {
            if (newWindow != null) {
                addWindow(newWindow);
            } else {
                removeWindow();
            }
        };
    }

    static Builder newBuilder() {
        return new Builder();
    }

    void attach() {
        // Only the scene property is observed here; window listeners are added once a scene is
        // seen in changed.
        node.sceneProperty().addListener(this);
    }

    /**
     * Removes every listener this tracker added. A window that is still held is removed through
     * removeWindow, which also runs onWindowDisappeared.
     */
    void detach() {
        node.sceneProperty().removeListener(this);
        if (scene != null) {
            scene.windowProperty().removeListener(windowListener);
            scene = null;
        }
        if (window != null) {
            removeWindow();
        }
    }

    @Override
    public void changed(ObservableValue<? extends Scene> observable,
                        Scene oldScene,
                        Scene newScene) {
        // Deferred to a later JavaFX pulse. The old scene's window is removed first, which fires
        // onWindowDisappeared. onSceneSwitched runs only for a non-null scene, after addWindow, so
        // the callback can already see the new window.
        Platform.runLater(() -> {
            if (scene != null) {
                scene.windowProperty().removeListener(windowListener);
                removeWindow();
            }
            scene = newScene;
            if (scene != null) {
                scene.windowProperty().addListener(windowListener);
                Window window = scene.getWindow();
                if (window != null) {
                    addWindow(window);
                }
                onSceneSwitched.run();
            }
        });
    }

    /**
     * Null until a window has been added, and null again after removeWindow.
     */
    NativeAwareWindow window() {
        return window;
    }

    void startTrackingMinimizing() {
        // Does nothing when no window is held; the same holds for the other public start and stop
        // methods.
        if (window != null) {
            startTrackingMinimizing(window.toolkitWindow());
        }
    }

    private void startTrackingMinimizing(Window window) {
        if (window instanceof Stage) {
            ((Stage) window).iconifiedProperty().addListener(iconifiedListener);
        }
    }

    void stopTrackingMinimizing() {
        if (window != null) {
            stopTrackingMinimizing(window.toolkitWindow());
        }
    }

    private void stopTrackingMinimizing(Window window) {
        if (window instanceof Stage) {
            ((Stage) window).iconifiedProperty().removeListener(iconifiedListener);
        }
    }

    void startTrackingLocation() {
        if (window != null) {
            startTrackingLocation(window.toolkitWindow());
        }
    }

    private void startTrackingLocation(Window window) {
        window.xProperty().addListener(locationListener);
        window.yProperty().addListener(locationListener);
    }

    void stopTrackingLocation() {
        if (window != null) {
            stopTrackingLocation(window.toolkitWindow());
        }
    }

    private void stopTrackingLocation(Window window) {
        window.xProperty().removeListener(locationListener);
        window.yProperty().removeListener(locationListener);
    }

    private void addWindow(Window newWindow) {
        // The wrapper is stored before onWindowAppeared runs, so that window() is non-null inside
        // the callback.
        window = NativeAwareWindow.newInstance(newWindow);
        newWindow.showingProperty().addListener(showingListener);
        startTrackingLocation(newWindow);
        startTrackingMinimizing(newWindow);
        onWindowAppeared.run();
    }

    private void removeWindow() {
        if (window != null) {
            // onWindowDisappeared runs while the window is still held, so the callback can still
            // use window() to stop its own tracking before the field is cleared.
            onWindowDisappeared.run();
            Window toolkitWindow = window.toolkitWindow();
            toolkitWindow.showingProperty().removeListener(showingListener);
            stopTrackingLocation(toolkitWindow);
            stopTrackingMinimizing(toolkitWindow);
            window.detach();
            window = null;
        }
    }

    /**
     * Every callback and the node must be set before build; an unset callback stays null and fails
     * when its event first fires.
     */
    static final class Builder {

        @SuppressWarnings("AssignmentOrReturnOfFieldWithMutableType")
        private Runnable onSceneSwitched;

        @SuppressWarnings("AssignmentOrReturnOfFieldWithMutableType")
        private Runnable onWindowAppeared;

        @SuppressWarnings("AssignmentOrReturnOfFieldWithMutableType")
        private Runnable onWindowDisappeared;

        @SuppressWarnings("AssignmentOrReturnOfFieldWithMutableType")
        private Runnable onWindowMoved;

        @SuppressWarnings("AssignmentOrReturnOfFieldWithMutableType")
        private Runnable onWindowRestored;

        @SuppressWarnings("AssignmentOrReturnOfFieldWithMutableType")
        private Runnable onWindowMinimized;

        private Node node;

        private Builder() {
        }

        Builder onSceneSwitched(Runnable onSceneSwitched) {
            this.onSceneSwitched = onSceneSwitched;
            return this;
        }

        Builder onWindowMoved(Runnable onWindowMoved) {
            this.onWindowMoved = onWindowMoved;
            return this;
        }

        Builder onWindowRestored(Runnable onWindowRestored) {
            this.onWindowRestored = onWindowRestored;
            return this;
        }

        Builder onWindowMinimized(Runnable onWindowMinimized) {
            this.onWindowMinimized = onWindowMinimized;
            return this;
        }

        Builder onWindowDisappeared(Runnable onWindowDisappeared) {
            this.onWindowDisappeared = onWindowDisappeared;
            return this;
        }

        Builder onWindowAppeared(Runnable onWindowAppeared) {
            this.onWindowAppeared = onWindowAppeared;
            return this;
        }

        Builder forNode(Node node) {
            this.node = node;
            return this;
        }

        SceneTracker build() {
            return new SceneTracker(node,
                                    onSceneSwitched,
                                    onWindowAppeared,
                                    onWindowDisappeared,
                                    onWindowMoved,
                                    onWindowRestored,
                                    onWindowMinimized);
        }
    }
}
