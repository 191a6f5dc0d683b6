/*
 * A JavaFX context menu whose initialize adds nothing, with helpers that turn ContextMenuItem
 * trees into JavaFX menu items. Plain, checkable, separator and submenu items map to MenuItem,
 * CheckMenuItem, SeparatorMenuItem and Menu. Each clickable item reports its source item through
 * callback().select, and submenus are filled by recursing into the same dispatch.
 */
package com.teamdev.jxbrowser.view.javafx.internal.menu;

import com.teamdev.jxbrowser.browser.callback.ShowContextMenuCallback;
import com.teamdev.jxbrowser.menu.ContextMenuItem;
import com.teamdev.jxbrowser.menu.ContextMenuItemType;
import com.teamdev.jxbrowser.view.javafx.BrowserView;

import javafx.collections.ObservableList;
import javafx.scene.control.CheckMenuItem;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.SeparatorMenuItem;

/**
 * A default implementation of a context menu.
 * This implementation only caters to custom items.
 */
public final class DefaultContextMenu extends ContextMenu {

    public DefaultContextMenu(BrowserView parent, ShowContextMenuCallback.Params params,
                              ShowContextMenuCallback.Action callback) {
        super(parent, params, callback);
    }

    @Override
    protected void initialize(javafx.scene.control.ContextMenu contextMenu) {
        // Do nothing.
    }

    /**
     * Appends one JavaFX item for the given item; an item of any other type adds nothing.
     */
    private void createCustomMenuItem(ObservableList<MenuItem> menuItems,
                                      ContextMenuItem menuItem) {
        ContextMenuItemType itemType = menuItem.type();
        if (itemType == ContextMenuItemType.ITEM) {
            menuItems.add(createCustomMenuItem(menuItem));
        } else if (itemType == ContextMenuItemType.CHECKABLE_ITEM) {
            menuItems.add(createCustomCheckedMenuItem(menuItem));
        } else if (itemType == ContextMenuItemType.SEPARATOR) {
            menuItems.add(new SeparatorMenuItem());
        } else if (itemType == ContextMenuItemType.SUB_MENU) {
            menuItems.add(createCustomSubMenuItem(menuItem));
        }
    }

    private MenuItem createCustomMenuItem(ContextMenuItem item) {
        MenuItem menuItem = new MenuItem(item.text());
        // Disabled items stay visible but cannot fire their action.
        menuItem.disableProperty().setValue(!item.isEnabled());
        menuItem.setOnAction(event -> callback().select(item));
        return menuItem;
    }

    private MenuItem createCustomCheckedMenuItem(ContextMenuItem item) {
        CheckMenuItem menuItem = new CheckMenuItem(item.text());
        // The check state is copied once at creation; toggling it in JavaFX does not change the
        // source item and only calls select.
        menuItem.setSelected(item.isChecked());
        menuItem.disableProperty().setValue(!item.isEnabled());
        menuItem.setOnAction(event -> callback().select(item));
        return menuItem;
    }

    private Menu createCustomSubMenuItem(ContextMenuItem item) {
        Menu menu = new Menu(item.text());
        // Recursion through the dispatcher lets submenus nest to any depth.
        for (ContextMenuItem contextMenuItem : item.items()) {
            createCustomMenuItem(menu.getItems(), contextMenuItem);
        }
        return menu;
    }
}
