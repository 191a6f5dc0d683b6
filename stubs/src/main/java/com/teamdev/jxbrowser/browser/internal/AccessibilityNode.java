/* A stand-in for the absent core library, written from the calls of the JavaFX view. */
package com.teamdev.jxbrowser.browser.internal;

/**
 * The accessibility node of a widget in its native parent view. The stand-in only logs it.
 */
public final class AccessibilityNode {

    private final BrowserWidget widget;

    private AccessibilityNode(BrowserWidget widget) {
        this.widget = widget;
    }

    public static AccessibilityNode create(BrowserWidget widget) {
        return new AccessibilityNode(widget);
    }

    public void add(long parentViewId, long windowId) {
        widget.log("accessibility add " + parentViewId);
    }

    public void remove() {
        widget.log("accessibility remove");
    }
}
