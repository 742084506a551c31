/*
 * Request body holding only a list of OrderMenuItem objects, which Gson writes under the key
 * orderMenuItems; the constructor keeps the caller's list reference rather than a copy.
 */
package com.lorlalin.core.core.api.requests;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorlalin.core.core.api.model.OrderMenuItem;

import java.util.List;

public class AddItemsToTableOrderRequest {

    @Expose
    @SerializedName("orderMenuItems")
    List<OrderMenuItem> orderMenuItems;

    public AddItemsToTableOrderRequest(List<OrderMenuItem> orderMenuItems) {
        this.orderMenuItems = orderMenuItems;
    }
}
