/* A stand-in for the absent core library, written from the calls of the JavaFX view. */
package com.teamdev.jxbrowser.callback.internal;

import com.teamdev.jxbrowser.browser.callback.BrowserCallback;
import com.teamdev.jxbrowser.browser.internal.BrowserImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BiConsumer;

/**
 * The callbacks that a view sets on a browser by default.
 */
public final class DefaultCallbacks<T> {

    private final BrowserImpl browser;
    private final List<T> callbacks;

    private DefaultCallbacks(BrowserImpl browser, List<T> callbacks) {
        this.browser = browser;
        this.callbacks = callbacks;
    }

    public static Builder of(BrowserImpl browser) {
        return new Builder(browser);
    }

    /**
     * Sets each callback on the browser under its callback interface.
     */
    public void register() {
        forEachInterface(browser::set);
    }

    /**
     * Removes the callbacks from the browser.
     */
    public void unregister() {
        forEachInterface((type, callback) -> browser.remove(type));
    }

    @SuppressWarnings("unchecked")
    private void forEachInterface(BiConsumer<Class<Object>, Object> action) {
        callbacks.forEach(callback -> Arrays.stream(callback.getClass().getInterfaces())
                .filter(type -> type != BrowserCallback.class
                        && BrowserCallback.class.isAssignableFrom(type))
                .forEach(type -> action.accept((Class<Object>) type, callback)));
    }

    public static final class Builder {

        private final BrowserImpl browser;
        private final List<BrowserCallback> callbacks = new ArrayList<>();

        private Builder(BrowserImpl browser) {
            this.browser = browser;
        }

        public Builder add(BrowserCallback callback) {
            callbacks.add(callback);
            return this;
        }

        public DefaultCallbacks<BrowserCallback> build() {
            return new DefaultCallbacks<>(browser, callbacks);
        }
    }
}
