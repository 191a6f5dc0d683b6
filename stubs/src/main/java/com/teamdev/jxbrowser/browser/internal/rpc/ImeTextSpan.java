/* A stand-in for the absent core library, written from the calls of the JavaFX view. */
package com.teamdev.jxbrowser.browser.internal.rpc;

/**
 * A span of composed text, thick when it is the part being converted.
 */
public record ImeTextSpan(int start, int end, boolean thick) {
}
