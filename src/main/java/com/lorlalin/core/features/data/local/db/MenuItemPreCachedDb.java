/*
 * Caches a prepared menu item tree for each id in menuItemPrecached, as one English and one French
 * copy, together with a flag for items that have no options. All fields except the id are final
 * and set only through the constructor.
 */
package com.lorlalin.core.features.data.local.db;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.lorlalin.core.features.data.ItemNode;

@Entity(tableName = "menuItemPrecached")
public final class MenuItemPreCachedDb {

    @PrimaryKey
    @ColumnInfo(name = "id")
    private int id;

    /**
     * Room can only store these ItemNode columns through a type converter registered on the
     * database.
     */
    @ColumnInfo(name = "menuItemData")
    private final ItemNode menuItem;

    @ColumnInfo(name = "menuItemDataFr")
    private final ItemNode menuItemFr;

    @ColumnInfo(name = "emptyOptions")
    private final boolean emptyOptions;

    public MenuItemPreCachedDb(int id, ItemNode menuItem, ItemNode menuItemFr,
                               boolean emptyOptions) {
        this.id = id;
        this.menuItem = menuItem;
        this.menuItemFr = menuItemFr;
        this.emptyOptions = emptyOptions;
    }

    public int getId() {
        return id;
    }

    public ItemNode getMenuItem() {
        return menuItem;
    }

    public ItemNode getMenuItemFr() {
        return menuItemFr;
    }

    public boolean isEmptyOptions() {
        return emptyOptions;
    }
}
