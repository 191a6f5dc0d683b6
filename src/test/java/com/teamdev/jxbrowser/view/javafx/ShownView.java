package com.teamdev.jxbrowser.view.javafx;

import static org.junit.jupiter.api.Assertions.fail;

import com.teamdev.jxbrowser.browser.internal.BrowserImpl;
import com.teamdev.jxbrowser.browser.internal.BrowserWidget;
import com.teamdev.jxbrowser.engine.Engine;
import com.teamdev.jxbrowser.engine.RenderingMode;

import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.stage.Stage;
import javafx.stage.Window;

/**
 * A {@link BrowserView} of a new browser in a shown {@link Stage}, as a program shows it; the
 * stand-in core library plays the page.
 */
final class ShownView implements AutoCloseable {

    static final int WIDTH = 400;
    static final int HEIGHT = 300;

    final BrowserImpl browser;
    final BrowserWidget widget;
    final BrowserView view;
    final Stage stage;

    /**
     * Builds the view and stage on the FX thread. It then waits until the widget reports shown, so
     * every test starts with the view on screen.
     */
    private ShownView(RenderingMode mode) {
        // The cast is needed because widget() and callback() are used from BrowserImpl.
        browser = (BrowserImpl) Engine.newInstance(mode).newBrowser();
        widget = browser.widget();
        view = onFx(() -> BrowserView.newInstance(browser));
        stage = onFx(() -> {
            Stage stage = new Stage();
            stage.setScene(new Scene(view, WIDTH, HEIGHT));
            stage.show();
            return stage;
        });
        waitFor(widget::isShown);
    }

    static ShownView offScreen() {
        return new ShownView(RenderingMode.OFF_SCREEN);
    }

    static ShownView hardwareAccelerated() {
        return new ShownView(RenderingMode.HARDWARE_ACCELERATED);
    }

    /**
     * Returns the callback the view has set on the browser, for the page to invoke.
     */
    <C> C callback(Class<C> callbackClass) {
        // Throws AssertionError when the view set no callback of that class.
        return browser.callback(callbackClass).orElseThrow(AssertionError::new);
    }

    /**
     * Returns the node the off-screen widget renders into.
     */
    Node content() {
        // Assumes the widget's node is the view's first child.
        return view.getChildren().get(0);
    }

    @Override
    public void close() {
        // Closes the browser first, then hides every window. The list is copied because hiding a
        // window removes it from Window.getWindows().
        browser.close();
        onFx(() -> {
            new ArrayList<>(Window.getWindows()).forEach(Window::hide);
            return null;
        });
    }

    /**
     * Runs the {@code action} on the JavaFX thread, started once, and returns its result.
     */
    static <T> T onFx(Callable<T> action) {
        // Touching the constant runs the enum constructor once, on first use. Platform.startup
        // throws if it is called a second time.
        FxStart.ONCE.hashCode();
        CompletableFuture<T> result = new CompletableFuture<>();
        Platform.runLater(() -> {
            try {
                result.complete(action.call());
            } catch (Throwable e) {
                // Any Throwable, including assertion errors, goes back to the caller instead of to
                // the FX thread's handler.
                result.completeExceptionally(e);
            }
        });
        try {
            // Failures and the ten-second timeout become AssertionError. Calling this on the FX
            // thread would block that thread and always time out.
            return result.get(10, TimeUnit.SECONDS);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Waits up to ten seconds for the {@code condition}, checked on the JavaFX thread.
     */
    static void waitFor(BooleanSupplier condition) {
        long deadline = System.nanoTime() + TimeUnit.SECONDS.toNanos(10);
        // The condition is read on the FX thread and polled every 20 ms.
        while (!onFx(condition::getAsBoolean)) {
            if (System.nanoTime() > deadline) {
                fail("Timed out waiting for a condition");
            }
            sleep();
        }
    }

    /**
     * Waits for a button with the {@code text} in a shown window, as a dialog shows it, and
     * presses it.
     */
    static void press(String text) {
        waitFor(() -> findButton(text) != null);
        onFx(() -> {
            findButton(text).fire();
            return null;
        });
    }

    private static Button findButton(String text) {
        for (Window window : Window.getWindows()) {
            if (window.getScene() != null) {
                for (Node node : window.getScene().getRoot().lookupAll(".button")) {
                    if (node instanceof Button && text.equals(((Button) node).getText())) {
                        return (Button) node;
                    }
                }
            }
        }
        return null;
    }

    private static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            // Keeps the interrupt flag set for the caller.
            Thread.currentThread().interrupt();
        }
    }

    private enum FxStart {
        ONCE;

        FxStart() {
            // Without this, close() hiding the last window would end the platform, and later tests
            // could not run on it.
            Platform.setImplicitExit(false);
            Platform.startup(() -> {
            });
        }
    }
}
