/*
 * Converts scanned items into order menu item lines, each as an unshared, unmapped line of
 * quantity one carrying the scanned POS id, name and price. The list form applies the single-item
 * mapping to each element in order, and both methods return null for null input.
 */
package com.lorlalin.core.features.data;

import androidx.annotation.Nullable;

import com.lorlalin.core.core.api.model.OrderMenuItem;
import com.lorlalin.core.features.itemscanner.ScannedItem;

import java.util.ArrayList;
import java.util.List;

public class ModelsConverter {

    @Nullable
    public static OrderMenuItem getOrderMenuItem(@Nullable ScannedItem scannedItem) {
        // Null in gives null out, which the list method relies on to skip null elements.
        if (scannedItem == null) return null;
        OrderMenuItem orderMenuItem = new OrderMenuItem();
        orderMenuItem.setShared(false);
        orderMenuItem.setPosItemId(scannedItem.getPosId());
        orderMenuItem.setSharedForGuestCount(0);
        // Each scanned item becomes one line of quantity 1, and the list method never merges
        // lines, so scanning the same code twice gives two lines.
        orderMenuItem.setOrderItemQuantityNew(1);
        orderMenuItem.setNotMappedFlag(true);
        orderMenuItem.setName(scannedItem.getName());
        orderMenuItem.setPriceOverridden(scannedItem.getPrice());
        return orderMenuItem;
    }

    @Nullable
    public static List<OrderMenuItem> getOrderMenuItemList(@Nullable List<ScannedItem> scannedItems) {
        if (scannedItems == null) return null;
        List<OrderMenuItem> orderMenuItems = new ArrayList<>();
        for (ScannedItem scannedItem: scannedItems) {
            OrderMenuItem orderMenuItem = getOrderMenuItem(scannedItem);
            // Null elements are dropped, so the result can be shorter than the input, and an empty
            // input gives an empty, non-null list.
            if (orderMenuItem != null) orderMenuItems.add(orderMenuItem);
        }
        return orderMenuItems;
    }

}
