/* A stand-in for the absent core library, written from the calls of the JavaFX view. */
package com.teamdev.jxbrowser.menu;

/**
 * An item of a context menu.
 */
public interface ContextMenuItem {

    ContextMenuItemType type();

    String text();

    boolean isEnabled();

    boolean isChecked();

    Iterable<ContextMenuItem> items();
}
