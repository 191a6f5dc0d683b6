/* A stand-in for the absent core library, written from the calls of the JavaFX view. */
package com.teamdev.jxbrowser.browser.internal.rpc;

import com.teamdev.jxbrowser.internal.rpc.Builder;
import com.teamdev.jxbrowser.ui.internal.rpc.Rect;

/**
 * The page opens a web dialog.
 */
public final class CreateWebDialog {

    private CreateWebDialog() {
    }

    public static final class Request {

        private final long webDialogId;
        private final Rect initialBounds;

        public Request(long webDialogId, Rect initialBounds) {
            this.webDialogId = webDialogId;
            this.initialBounds = initialBounds;
        }

        public long getWebDialogId() {
            return webDialogId;
        }

        public Rect getInitialBounds() {
            return initialBounds;
        }
    }

    public static final class Response {

        private Response() {
        }

        public static Builder<Response> newBuilder() {
            return new Builder<>(Response::new);
        }
    }
}
