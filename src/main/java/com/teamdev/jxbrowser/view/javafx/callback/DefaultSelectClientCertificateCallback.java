/*
 * Lets the user pick a client certificate for a TLS request. Each offered certificate is parsed
 * from its DER bytes to show its subject name in a JavaFX selection dialog, and the choice is
 * mapped back to a position in the original list. An empty list or any parse failure cancels the
 * request without showing a dialog.
 */
package com.teamdev.jxbrowser.view.javafx.callback;

import com.teamdev.jxbrowser.browser.callback.SelectClientCertificateCallback;
import com.teamdev.jxbrowser.logging.Logger;
import com.teamdev.jxbrowser.net.tls.Certificate;
import com.teamdev.jxbrowser.net.tls.X509Certificates;
import com.teamdev.jxbrowser.view.javafx.BrowserView;
import com.teamdev.jxbrowser.view.javafx.internal.dialog.SelectDialog;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import javafx.application.Platform;

/**
 * The default implementation of the {@link SelectClientCertificateCallback} that is being used by
 * default.
 *
 * @see SelectClientCertificateCallback
 */
public final class DefaultSelectClientCertificateCallback extends DefaultCallback implements
        SelectClientCertificateCallback {

    public DefaultSelectClientCertificateCallback(BrowserView parent) {
        super(parent);
    }

    @Override
    public void on(Params params, Action tell) {
        // An empty list is cancelled at once on the calling thread, without posting to the FX
        // thread or showing a dialog.
        List<Certificate> certificates = params.certificates();
        if (certificates.isEmpty()) {
            tell.cancel();
            return;
        }
        // Parsing and the dialog both run on the JavaFX application thread, after on() has
        // returned.
        Platform.runLater(() -> {
            List<String> selectionValues = new ArrayList<>();
            try {
                // Each certificate's subject distinguished name is added in list order, so
                // selectionValues lines up index for index with certificates.
                for (Certificate certificate : certificates) {
                    InputStream inputStream = new ByteArrayInputStream(certificate.derEncodedValue());
                    X509Certificate x509Certificate = X509Certificates.of(inputStream);
                    selectionValues.add(x509Certificate.getSubjectX500Principal().getName());
                }
            } catch (CertificateException ex) {
                // One unparsable certificate cancels the whole request; no partial list is
                // offered.
                Logger.error("Failed to parse an X509Certificate.", ex);
                tell.cancel();
                return;
            }

            // The dialog opens only if window() yields a window.
            window().ifPresent(window -> {
                // The title, message and both button labels all come from the request parameters.
                SelectDialog dialog = SelectDialog.newBuilder(window, params.message())
                        .title(params.title())
                        .addAllItems(selectionValues)
                        .addButton(params.selectActionText(),
                                   d -> {
                                       // Maps the chosen subject name back to a position: with
                                       // subjects CN=A and CN=B, choosing CN=B gives 1, the second
                                       // certificate. indexOf returns the first match, so two
                                       // certificates with the same subject name both resolve to
                                       // the earlier one.
                                       int index = selectionValues.indexOf(d.selectedValue());
                                       tell.select(index);
                                   })
                        .addButton(params.cancelActionText(), tell::cancel)
                        .defaultAction(tell::cancel)
                        .build();
                dialog.open();
            });
        });
    }
}
