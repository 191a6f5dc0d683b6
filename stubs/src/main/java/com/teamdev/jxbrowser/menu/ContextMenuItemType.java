/* A stand-in for the absent core library, written from the calls of the JavaFX view. */
package com.teamdev.jxbrowser.menu;

/**
 * The kinds of context menu items.
 */
public enum ContextMenuItemType {
    ITEM,
    CHECKABLE_ITEM,
    SEPARATOR,
    SUB_MENU
}
