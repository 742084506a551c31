package com.lorlalin.core.utils.ui.listeners;

import android.view.View;

import com.lorlalin.core.core.api.model.MenuItem;

/**
 * What a menu item row reports: its add button, and taps on the item.
 */
public interface MenuItemActionListener {

    void onAddClick(MenuItem menuItem, int quantity, View addView);

    void onItemClick(MenuItem menuItem);

    void onItemClick(MenuItem menuItem, View view);
}
