package com.teamdev.jxbrowser.view.javafx.internal.window.reflection;

import com.teamdev.jxbrowser.internal.reflect.AccessibleObjects;
import com.teamdev.jxbrowser.internal.reflect.Fields;
import com.teamdev.jxbrowser.internal.reflect.Methods;

import java.lang.reflect.Method;
import java.util.Optional;

import javafx.stage.Window;

/**
 * A reflection-based wrapper of the {@code com.sun.javafx.tk.TKStage}, the toolkit peer of a
 * showing JavaFX {@link Window}.
 */
final class TkStage {

    private final Object peer;

    private TkStage(Object peer) {
        this.peer = peer;
    }

    /**
     * The peer is read once, at creation. The window must be showing, since the peer exists only
     * then.
     */
    static TkStage from(Window window) {
        Object peer = Fields.value(window, Fields.declaredField(Window.class, "peer"));
        return new TkStage(peer);
    }

    /**
     * Returns the {@code com.sun.glass.ui.Window} of the peer. Used on JRE 8.
     */
    Optional<Object> getPlatformWindow() {
        // A null result becomes an empty Optional.
        return Optional.ofNullable(invoke("getPlatformWindow"));
    }

    /**
     * Returns the raw handle of the peer's {@code com.sun.glass.ui.Window}.
     */
    long getRawHandle() {
        // The boxed result is unboxed to a long.
        return (long) invoke("getRawHandle");
    }

    private Object invoke(String methodName) {
        // The method is looked up on the peer's runtime class and made accessible, because that
        // class is internal to the toolkit.
        Method method = Methods.getMethod(peer.getClass(), methodName);
        AccessibleObjects.makeAccessible(method);
        return Methods.invoke(peer, method);
    }
}
