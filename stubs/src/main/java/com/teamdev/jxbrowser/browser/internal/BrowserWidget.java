/* A stand-in for the absent core library, written from the calls of the JavaFX view. */
package com.teamdev.jxbrowser.browser.internal;

import static com.teamdev.jxbrowser.engine.RenderingMode.OFF_SCREEN;

import com.teamdev.jxbrowser.browser.internal.callback.PaintCallback;
import com.teamdev.jxbrowser.browser.internal.rpc.DragOperation;
import com.teamdev.jxbrowser.browser.internal.rpc.DropData;
import com.teamdev.jxbrowser.browser.internal.rpc.DropMetadata;
import com.teamdev.jxbrowser.browser.internal.rpc.Paint;
import com.teamdev.jxbrowser.browser.internal.rpc.PaintRequest;
import com.teamdev.jxbrowser.internal.Display;
import com.teamdev.jxbrowser.internal.Registry;
import com.teamdev.jxbrowser.internal.ScaleFactor;
import com.teamdev.jxbrowser.internal.SharedMemory;
import com.teamdev.jxbrowser.logging.Logger;
import com.teamdev.jxbrowser.ui.Point;
import com.teamdev.jxbrowser.ui.Rect;
import com.teamdev.jxbrowser.ui.Size;
import com.teamdev.jxbrowser.ui.event.InputEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * The widget of a browser: the view tells it where it is and what the user does.
 *
 * <p>It renders nothing: it keeps what the view tells it, logs each call and each dispatched
 * input event, and in the off-screen mode paints a plain frame of its bounds' size.
 */
public final class BrowserWidget extends Registry {

    private static final int MAX_LOG_SIZE = 1000;

    private final BrowserImpl browser;
    private final Ime ime;
    private final long memoryId = SharedMemory.newId();
    private final List<String> log = new ArrayList<>();
    private final List<InputEvent> events = new ArrayList<>();
    private volatile boolean shown;
    private volatile boolean focused;
    private volatile Rect bounds;
    private volatile String displayId;

    BrowserWidget(BrowserImpl browser) {
        this.browser = browser;
        this.ime = new Ime(this);
    }

    public BrowserImpl browser() {
        return browser;
    }

    public Ime ime() {
        return ime;
    }

    public boolean isClosed() {
        return browser.isClosed();
    }

    public void attach(long nativeId, Runnable onAttached, Runnable onFailed, Size initialSize) {
        log("attach " + nativeId + " " + initialSize.width() + "x" + initialSize.height());
        if (nativeId != 0) {
            onAttached.run();
        } else {
            onFailed.run();
        }
    }

    public void attach(long nativeId) {
        log("attach " + nativeId);
    }

    public void detach() {
        log("detach");
    }

    public void assignHostWindow(long nativeId) {
        log("assignHostWindow " + nativeId);
    }

    public void show() {
        shown = true;
        log("show");
        paint();
    }

    public void hide() {
        shown = false;
        log("hide");
    }

    public boolean isShown() {
        return shown;
    }

    public void minimize() {
        log("minimize");
    }

    public void restore() {
        log("restore");
    }

    public void focus() {
        focused = true;
        log("focus");
    }

    public void unfocus() {
        focused = false;
        log("unfocus");
    }

    public boolean isFocused() {
        return focused;
    }

    public void bounds(Rect inWindow, Rect inScreen) {
        bounds = inWindow;
        log("bounds " + inWindow + " " + inScreen);
        if (shown) {
            paint();
        }
    }

    /**
     * Returns the bounds in the window the view told last, or {@code null}.
     */
    public Rect bounds() {
        return bounds;
    }

    public void displayId(String displayId) {
        this.displayId = displayId;
        log("displayId " + displayId);
    }

    public void requestLastRenderedFrame() {
        log("requestLastRenderedFrame");
        paint();
    }

    public void onPainted() {
        log("onPainted");
    }

    public void dispatch(InputEvent event) {
        synchronized (log) {
            events.add(event);
        }
        log("dispatch " + event);
    }

    public void dragEnter(DropMetadata metadata, Point local, Point screen, int operations) {
        log("dragEnter " + metadata + " " + local + " " + screen + " " + operations);
    }

    public void dragOver(Point local, Point screen, int operations) {
        log("dragOver " + local + " " + screen + " " + operations);
    }

    public void dragLeave() {
        log("dragLeave");
    }

    public void drop(DropData data, Point local, Point screen) {
        log("drop " + data + " " + local + " " + screen);
    }

    public void dragEnd(Point local, Point screen, DragOperation operation) {
        log("dragEnd " + local + " " + screen + " " + operation);
    }

    /**
     * Returns a copy of the calls logged so far, the oldest first.
     */
    public List<String> log() {
        synchronized (log) {
            return new ArrayList<>(log);
        }
    }

    /**
     * Returns a copy of the input events dispatched so far, the oldest first.
     */
    public List<InputEvent> events() {
        synchronized (log) {
            return new ArrayList<>(events);
        }
    }

    void log(String call) {
        Logger.debug("BrowserWidget: " + call);
        synchronized (log) {
            if (log.size() == MAX_LOG_SIZE) {
                log.remove(0);
            }
            log.add(call);
        }
    }

    /**
     * In the off-screen mode, paints a frame of the bounds' size and hands it to the view.
     */
    private void paint() {
        Rect rect = bounds;
        if (rect == null || rect.size().isEmpty()
                || browser.engine().options().renderingMode() != OFF_SCREEN) {
            return;
        }
        double scaleFactor = displayId == null
                             ? Display.primaryDisplay().scaleFactor()
                             : ScaleFactor.forDisplay(displayId);
        PaintRequest frame = PaintRequest.frame(memoryId, rect.size(), scaleFactor);
        callback(PaintCallback.class).ifPresent(callback -> callback.on(new Paint.Request(frame)));
    }
}
