/*
 * Lets an object expose and replace the order menu item it holds.
 */
package com.lorlalin.core.old.fragments;

import com.lorlalin.core.core.api.model.OrderMenuItem;

public interface OrderHolder {

    OrderMenuItem getOrderItem();

    void setOrderItem(OrderMenuItem item);

}
