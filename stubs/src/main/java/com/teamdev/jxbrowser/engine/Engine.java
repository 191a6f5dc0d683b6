/* A stand-in for the absent core library, written from the calls of the JavaFX view. */
package com.teamdev.jxbrowser.engine;

import com.teamdev.jxbrowser.browser.Browser;
import com.teamdev.jxbrowser.browser.internal.BrowserImpl;

/**
 * The engine that creates browsers. It runs no Chromium: the stand-in plays its part.
 */
public final class Engine {

    private final EngineOptions options;

    private Engine(EngineOptions options) {
        this.options = options;
    }

    public static Engine newInstance(RenderingMode renderingMode) {
        return new Engine(new EngineOptions(renderingMode));
    }

    public EngineOptions options() {
        return options;
    }

    public Browser newBrowser() {
        return new BrowserImpl(this);
    }
}
