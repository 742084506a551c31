/*
 * Declares operations the menu code calls on its host: proposing a day change or an order clear
 * from a fragment, marking an item sold out or unavailable, adding items to the order, and caching
 * an item asynchronously.
 */
package com.lorlalin.core.features.menu.adapter;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.ellaza.asyncrequest.AsyncResult;
import com.lorlalin.core.core.api.model.MenuItem;
import com.lorlalin.core.core.api.model.OrderMenuItem;
import com.lorlalin.core.features.menu.MenuEvent;

public interface BaseItemsRestaurantCommunication {

    void proposeToChangeDay(final Fragment toFragment, MenuEvent.ProposeChangeDayEvent proposeChangeDayEvent);

    void markItemAsSoldOut();

    void markItemAsNotAvailable();

    void proposeToClearOrder(Fragment fragment, MenuEvent.ProposeToClearOrderEvent proposeToClearOrderEvent);

    /**
     * Two overloads: one takes the clicked MenuItem with its list position and view, the other an
     * OrderMenuItem.
     */
    void addToOrder(MenuItem clickedMenuItem, int position, View targetView);

    void addToOrder(OrderMenuItem orderMenuItem);

    AsyncResult<Boolean> storeMenuItemInCacheAsync(MenuItem clickedMenuItem);
}
