/* A stand-in for the absent core library, written from the calls of the JavaFX view. */
package com.teamdev.jxbrowser.browser.internal.callback;

import com.teamdev.jxbrowser.browser.internal.rpc.AccessibilityRequestFocus;

/**
 * macOS: the accessibility layer asks for the focus.
 */
@FunctionalInterface
public interface AccessibilityRequestFocusCallback {

    AccessibilityRequestFocus.Response on(AccessibilityRequestFocus.Request request);
}
