/* A stand-in for the absent core library, written from the calls of the JavaFX view. */
package com.teamdev.jxbrowser.browser;

import com.teamdev.jxbrowser.engine.Engine;
import com.teamdev.jxbrowser.event.Observer;
import com.teamdev.jxbrowser.event.Subscription;

/**
 * A web browser created by an {@link Engine}.
 */
public interface Browser {

    Engine engine();

    <E> Subscription on(Class<E> eventClass, Observer<E> observer);

    /**
     * Closes the browser and notifies the observers of {@code BrowserClosed}.
     */
    void close();

    boolean isClosed();
}
