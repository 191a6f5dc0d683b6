/* A stand-in for the absent core library, written from the calls of the JavaFX view. */
package com.teamdev.jxbrowser.browser.internal.rpc;

import com.teamdev.jxbrowser.internal.rpc.Builder;

/**
 * A web dialog has painted a frame.
 */
public final class PaintDialog {

    private PaintDialog() {
    }

    public static final class Request {

        private final PaintRequest paintRequest;

        public Request(PaintRequest paintRequest) {
            this.paintRequest = paintRequest;
        }

        public PaintRequest getPaintRequest() {
            return paintRequest;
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
