package com.teamdev.jxbrowser.view.javafx.callback;

import static com.teamdev.jxbrowser.deps.com.google.common.base.Preconditions.checkNotNull;

import com.teamdev.jxbrowser.view.javafx.BrowserView;

import java.util.Optional;

import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.stage.Window;

/**
 * The base of the default callbacks that show their dialogs over a {@link BrowserView}.
 */
public abstract class DefaultCallback {

    private final BrowserView parent;

    protected DefaultCallback(BrowserView parent) {
        // A null parent fails here with a NullPointerException, not later on the application
        // thread.
        this.parent = checkNotNull(parent);
    }

    /**
     * Returns the window of the view's scene that owns the dialogs, if the view is in one.
     */
    protected Optional<Window> window() {
        // Empty while the view has no scene, or while its scene is not attached to a window.
        return Optional.ofNullable(parent.getScene()).map(Scene::getWindow);
    }

    /**
     * Returns the view the dialogs are shown over.
     */
    protected Node widget() {
        return parent;
    }
}
