/* A stand-in for the absent core library, written from the calls of the JavaFX view. */
package com.teamdev.jxbrowser.browser.internal.rpc;

import java.util.List;

/**
 * The data of a drag: text, HTML, a URL and files, each may be empty.
 */
public record DropData(String plainText, String html, String url, List<String> fileNames) {
}
