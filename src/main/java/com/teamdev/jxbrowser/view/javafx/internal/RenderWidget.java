package com.teamdev.jxbrowser.view.javafx.internal;

import java.util.Optional;

import javafx.scene.Node;

/**
 * A JavaFX component that renders a Chromium browser.
 */
public interface RenderWidget<N extends Node> {

    /**
     * Returns the node that renders the browser content, if any.
     */
    Optional<N> node();
}
