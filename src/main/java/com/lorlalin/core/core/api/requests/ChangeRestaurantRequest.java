/*
 * Gson body with order items under orderItems, an order type and a target time. Unlike the totals
 * requests, targetTime is stored exactly as given, so an empty string is sent as "" and only null
 * is dropped.
 */
package com.lorlalin.core.core.api.requests;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorlalin.core.core.api.model.OrderMenuItem;

import java.util.List;

public class ChangeRestaurantRequest {

    @Expose
    @SerializedName("orderItems")
    List<OrderMenuItem> orderItems;
    @Expose
    @SerializedName("orderType")
    String orderType;
    @Expose
    @SerializedName("targetTime")
    String targetTime;

    public ChangeRestaurantRequest(List<OrderMenuItem> orderItems, String orderType, String targetTime) {
        this.orderItems = orderItems;
        this.orderType = orderType;
        this.targetTime = targetTime;
    }
}
