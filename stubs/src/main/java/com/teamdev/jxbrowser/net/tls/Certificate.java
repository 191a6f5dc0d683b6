/* A stand-in for the absent core library, written from the calls of the JavaFX view. */
package com.teamdev.jxbrowser.net.tls;

/**
 * A certificate in its DER encoding.
 */
public record Certificate(byte[] derEncodedValue) {
}
