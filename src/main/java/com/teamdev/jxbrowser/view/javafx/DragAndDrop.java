package com.teamdev.jxbrowser.view.javafx;

/**
 * Controls the Drag-n-Drop feature of a {@link BrowserView}.
 *
 * <p>When it is enabled, the user can drag content inside the web page, drag it out of the
 * page, and drop data from other applications into the page.
 */
public interface DragAndDrop {

    /**
     * Enables Drag-n-Drop in the view.
     */
    void enable();

    /**
     * Disables Drag-n-Drop in the view.
     */
    void disable();

    /**
     * Returns {@code true} if Drag-n-Drop is enabled in the view.
     */
    boolean isEnabled();
}
