/* A stand-in for the absent core library, written from the calls of the JavaFX view. */
package com.teamdev.jxbrowser.browser.internal.rpc;

import java.util.List;

/**
 * What a drag entering the page carries: the MIME types of its data.
 */
public record DropMetadata(List<String> mimeTypes) {
}
