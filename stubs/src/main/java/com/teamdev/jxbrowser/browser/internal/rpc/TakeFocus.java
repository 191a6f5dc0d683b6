/* A stand-in for the absent core library, written from the calls of the JavaFX view. */
package com.teamdev.jxbrowser.browser.internal.rpc;

import com.google.protobuf.Empty;

/**
 * The page gives the focus away to the next or previous component.
 */
public final class TakeFocus {

    private TakeFocus() {
    }

    public static final class Request {

        private final boolean focusNextComponent;

        public Request(boolean focusNextComponent) {
            this.focusNextComponent = focusNextComponent;
        }

        public boolean getFocusNextComponent() {
            return focusNextComponent;
        }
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

            /**
             * The argument is ignored here, unlike a protobuf builder, which stores it.
             */
            public Builder setTake(Empty take) {
                return this;
            }

            public Response build() {
                return new Response();
            }
        }
    }
}
