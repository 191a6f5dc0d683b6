package com.teamdev.jxbrowser.view.javafx.callback;

import com.teamdev.jxbrowser.browser.Browser;
import com.teamdev.jxbrowser.browser.callback.OpenPopupCallback;
import com.teamdev.jxbrowser.browser.event.BrowserClosed;
import com.teamdev.jxbrowser.ui.Rect;
import com.teamdev.jxbrowser.view.javafx.BrowserView;

import javafx.application.Platform;
import javafx.scene.Scene;
import javafx.stage.Stage;

/**
 * The default implementation of the {@link OpenPopupCallback} that is being used by default.
 *
 * <p>Shows the popup browser in a {@link BrowserView} of its own {@link Stage} at the bounds the
 * page gives. The stage is closed when the popup browser is closed, and the popup browser is
 * closed when the user closes the stage.
 *
 * @see OpenPopupCallback
 */
public final class DefaultOpenPopupCallback implements OpenPopupCallback {

    @Override
    public void on(Params params, Action tell) {
        Browser browser = params.popupBrowser();
        Rect bounds = params.initialBounds();
        // Stage and view must be created on the JavaFX application thread. The stage has no owner.
        Platform.runLater(() -> {
            Stage stage = new Stage();
            stage.setScene(new Scene(BrowserView.newInstance(browser),
                                     bounds.width(), bounds.height()));
            stage.setX(bounds.x());
            stage.setY(bounds.y());
            // Closing the window closes the browser, and closing the browser closes the window
            // below.
            stage.setOnCloseRequest(event -> browser.close());
            // The event may arrive off the application thread, so the stage is closed through
            // runLater.
            browser.on(BrowserClosed.class, event -> Platform.runLater(stage::close));
            stage.show();
        });
        // Runs at once on the calling thread, before the stage is shown.
        tell.proceed();
    }
}
