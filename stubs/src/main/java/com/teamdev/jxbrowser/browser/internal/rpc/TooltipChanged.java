/* A stand-in for the absent core library, written from the calls of the JavaFX view. */
package com.teamdev.jxbrowser.browser.internal.rpc;

/**
 * The page shows a tooltip text, or none when it is empty.
 */
public final class TooltipChanged {

    private final String tooltipText;

    public TooltipChanged(String tooltipText) {
        this.tooltipText = tooltipText;
    }

    public String getTooltipText() {
        return tooltipText;
    }
}
