/* A stand-in for the absent core library, written from the calls of the JavaFX view. */
package com.teamdev.jxbrowser.browser.internal;

import com.teamdev.jxbrowser.browser.Browser;
import com.teamdev.jxbrowser.browser.event.BrowserClosed;
import com.teamdev.jxbrowser.engine.Engine;
import com.teamdev.jxbrowser.internal.Registry;
import com.teamdev.jxbrowser.internal.rpc.BrowserId;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The browser: its callbacks, events, widget and drag and drop.
 */
public final class BrowserImpl extends Registry implements Browser {

    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    private final Engine engine;
    private final BrowserId id;
    private final BrowserWidget widget;
    private final DragAndDrop dragAndDrop;
    private final Map<Long, WebDialog> webDialogs = new ConcurrentHashMap<>();
    private volatile boolean closed;

    public BrowserImpl(Engine engine) {
        this.engine = engine;
        this.id = new BrowserId(NEXT_ID.getAndIncrement());
        this.widget = new BrowserWidget(this);
        this.dragAndDrop = new DragAndDrop();
    }

    @Override
    public Engine engine() {
        return engine;
    }

    public BrowserId id() {
        return id;
    }

    public BrowserWidget widget() {
        return widget;
    }

    public DragAndDrop dragAndDrop() {
        return dragAndDrop;
    }

    /**
     * Returns the web dialog with the given id that a view has created for this browser.
     */
    public Optional<WebDialog> webDialog(long dialogId) {
        return Optional.ofNullable(webDialogs.get(dialogId));
    }

    void addWebDialog(long dialogId, WebDialog dialog) {
        webDialogs.put(dialogId, dialog);
    }

    @Override
    public void close() {
        if (closed) {
            return;
        }
        closed = true;
        fire(new com.teamdev.jxbrowser.browser.internal.rpc.BrowserClosed());
        fire(new BrowserClosed(this));
    }

    @Override
    public boolean isClosed() {
        return closed;
    }
}
