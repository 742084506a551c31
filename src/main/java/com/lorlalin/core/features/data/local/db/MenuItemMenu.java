/*
 * Column-mapped holder, not a table, for menuId and menuItemId pairs.
 */
package com.lorlalin.core.features.data.local.db;

import androidx.room.ColumnInfo;

public class MenuItemMenu {
	@ColumnInfo(name = "menuId")
	public int menuId;
	@ColumnInfo(name = "menuItemId")
	public int menuItemId;
}
