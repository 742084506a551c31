/*
 * Gson body for an order with an order type, external order id, table reference, optional pickup
 * time, and the item list written under orderMenuItems. The four-argument constructor leaves
 * pickupTime null, so under Gson's default settings the pickupTime key is omitted; the
 * five-argument one sets it.
 */
package com.lorlalin.core.core.api.requests;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorlalin.core.core.api.model.OrderMenuItem;

import java.util.List;

public class CreateOrderRequest {

    @Expose
    @SerializedName("orderType")
    String orderType;
    @Expose
    @SerializedName("externalOrderId")
    String externalOrderId;
    @Expose
    @SerializedName("tableRef")
    String tableRef;
    @Expose
    @SerializedName("pickupTime")
    String pickupTime;
    @Expose
    @SerializedName("orderMenuItems")
    List<OrderMenuItem> orderItems;

    public CreateOrderRequest(String orderType, String externalOrderId, String tableRef,
                              List<OrderMenuItem> orderItems) {
        this.orderType = orderType;
        this.externalOrderId = externalOrderId;
        this.tableRef = tableRef;
        this.orderItems = orderItems;
    }

    /**
     * orderType, externalOrderId, tableRef and pickupTime are four Strings in a row, so they must
     * be passed in exactly this order because the compiler cannot tell them apart.
     */
    public CreateOrderRequest(String orderType, String externalOrderId, String tableRef, String pickupTime,
                              List<OrderMenuItem> orderItems) {
        this.orderType = orderType;
        this.externalOrderId = externalOrderId;
        this.tableRef = tableRef;
        this.pickupTime = pickupTime;
        this.orderItems = orderItems;
    }
}
