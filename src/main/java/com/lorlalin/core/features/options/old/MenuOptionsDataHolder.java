/*
 * Declares three getters for what an implementing object holds: the restaurant, the order menu
 * item and the menu item.
 */
package com.lorlalin.core.features.options.old;

import com.lorlalin.core.core.api.model.MenuItem;
import com.lorlalin.core.core.api.model.OrderMenuItem;
import com.lorlalin.core.core.api.model.Restaurant;

public interface MenuOptionsDataHolder {

    public Restaurant getRestaurant();
    public OrderMenuItem getOrderMenuItem();
    public MenuItem getMenuItem();


}
