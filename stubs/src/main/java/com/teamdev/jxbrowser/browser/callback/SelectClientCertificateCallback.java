/* A stand-in for the absent core library, written from the calls of the JavaFX view. */
package com.teamdev.jxbrowser.browser.callback;

import com.teamdev.jxbrowser.callback.internal.AsyncAction;
import com.teamdev.jxbrowser.net.tls.Certificate;

import java.util.List;

/**
 * The server asks for a client certificate.
 */
public interface SelectClientCertificateCallback extends BrowserCallback {

    void on(Params params, Action tell);

    record Params(String title, String message, List<Certificate> certificates,
                  String selectActionText, String cancelActionText) {
    }

    final class Action extends AsyncAction {

        public void select(int index) {
            answer("select", index);
        }

        public void cancel() {
            answer("cancel");
        }
    }
}
