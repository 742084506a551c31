/*
 * Gson body carrying order items under orderMenuItems, an order type, and a time string under the
 * key time rather than targetTime. All three values are stored as passed, with no null or empty
 * checks.
 */
package com.lorlalin.core.core.api.requests;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorlalin.core.core.api.model.OrderMenuItem;

import java.util.List;

public class CheckOrderItemsAvailabilityRequest {

    @Expose
    @SerializedName("orderMenuItems")
    List<OrderMenuItem> orderMenuItems;
    @Expose
    @SerializedName("orderType")
    String orderType;
    @Expose
    @SerializedName("time")
    String time;

    public CheckOrderItemsAvailabilityRequest(List<OrderMenuItem> orderMenuItems, String orderType, String time) {
        this.orderMenuItems = orderMenuItems;
        this.orderType = orderType;
        this.time = time;
    }
}
