/* A stand-in for the absent core library, written from the calls of the JavaFX view. */
package com.teamdev.jxbrowser.browser.internal.rpc;

import com.teamdev.jxbrowser.internal.rpc.Builder;

/**
 * macOS: the content is in another IOSurface or layer.
 */
public final class UpdateDialogLayer {

    private UpdateDialogLayer() {
    }

    public interface Request {

        long getContextId();

        double getScaleFactor();
    }

    public static final class Response {

        private Response() {
        }

        public static Builder<Response> newBuilder() {
            return new Builder<>(Response::new);
        }
    }
}
