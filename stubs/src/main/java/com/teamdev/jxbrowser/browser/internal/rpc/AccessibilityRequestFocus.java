/* A stand-in for the absent core library, written from the calls of the JavaFX view. */
package com.teamdev.jxbrowser.browser.internal.rpc;

/**
 * The accessibility layer asks for the focus.
 */
public final class AccessibilityRequestFocus {

    private AccessibilityRequestFocus() {
    }

    public interface Request {
    }

    public static final class Response {

        private Response() {
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public static final class Builder {

            private Builder() {
            }

            public Builder setFocusAcquired(boolean focusAcquired) {
                return this;
            }

            public Response build() {
                return new Response();
            }
        }
    }
}
