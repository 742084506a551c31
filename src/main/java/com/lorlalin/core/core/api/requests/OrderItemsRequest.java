/*
 * Holds the JSON body that carries a list of order menu items together with either a loyalty card
 * number or a target time.
 */
package com.lorlalin.core.core.api.requests;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorlalin.core.core.api.model.OrderMenuItem;

import java.util.List;

public class OrderItemsRequest {
    @Expose
    @SerializedName("orderItems")
    List<OrderMenuItem> items;
    @Expose
    @SerializedName("loyaltyCardNumber")
    String loyaltyCardNumber;
    @Expose
    @SerializedName("targetTime")
    String targetTime;

    /**
     * Sets only the card number and items, so targetTime stays null.
     */
    public OrderItemsRequest(String loyaltyCardNumber, List<OrderMenuItem> items) {
        this.loyaltyCardNumber = loyaltyCardNumber;
        this.items = items;
    }

    /**
     * Sets only the items and target time, so loyaltyCardNumber stays null; a caller picks one of
     * the two extras by choosing the constructor.
     */
    public OrderItemsRequest(List<OrderMenuItem> items, String targetTime) {
        this.items = items;
        this.targetTime = targetTime;
    }
}
