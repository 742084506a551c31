/*
 * Gson body of an order type plus an item list; the Java field is orderMenuItemList, but the name
 * written to the JSON is orderMenuItems.
 */
package com.lorlalin.core.core.api.requests;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorlalin.core.core.api.model.OrderMenuItem;

import java.util.List;

public class MinTargetTimeRequest {

    @Expose
    @SerializedName("orderType")
    String orderType;
    @Expose
    @SerializedName("orderMenuItems")
    List<OrderMenuItem> orderMenuItemList;

    public MinTargetTimeRequest(String orderType, List<OrderMenuItem> orderMenuItemList) {
        this.orderType = orderType;
        this.orderMenuItemList = orderMenuItemList;
    }
}
