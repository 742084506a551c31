/*
 * Lets shared code read, change and copy a row's menu item id.
 */
package com.lorlalin.core.features.data.local.db;

public interface MenuItemReplaceable<T> {
    int getMenuItemId();
    void setMenuItemId(int id);
    T copy();
}
