/* A stand-in for the absent core library, written from the calls of the JavaFX view. */
package com.teamdev.jxbrowser.browser.callback;

/**
 * The page asks whether it may open a popup.
 */
@FunctionalInterface
public interface CreatePopupCallback extends BrowserCallback {

    Response on(Params params);

    record Params() {
    }

    /**
     * The answer: the popup is created.
     */
    final class Response {

        private Response() {
        }

        public static Response create() {
            return new Response();
        }
    }
}
