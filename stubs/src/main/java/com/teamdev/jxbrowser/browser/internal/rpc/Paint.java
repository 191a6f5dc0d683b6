/* A stand-in for the absent core library, written from the calls of the JavaFX view. */
package com.teamdev.jxbrowser.browser.internal.rpc;

/**
 * The widget has painted a frame.
 */
public final class Paint {

    private Paint() {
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

        private static final Response DEFAULT_INSTANCE = new Response();

        private Response() {
        }

        public static Response getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }
    }
}
