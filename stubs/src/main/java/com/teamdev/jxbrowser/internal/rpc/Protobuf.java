/* A stand-in for the absent core library, written from the calls of the JavaFX view. */
package com.teamdev.jxbrowser.internal.rpc;

import com.google.protobuf.Empty;

/**
 * Protobuf helpers.
 */
public final class Protobuf {

    private Protobuf() {
    }

    public static Empty empty() {
        return Empty.getDefaultInstance();
    }
}
