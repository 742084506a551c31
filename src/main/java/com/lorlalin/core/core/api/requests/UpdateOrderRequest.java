/*
 * Pairs a customer id with a RestaurantDiscount for updating an order; customerId is a primitive
 * int, so it always appears in the JSON, while the discount can be null.
 */
package com.lorlalin.core.core.api.requests;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorlalin.core.core.api.model.RestaurantDiscount;

public class UpdateOrderRequest {

    @Expose
    @SerializedName("customerID")
    int customerId;

    @Expose
    @SerializedName("discount")
    RestaurantDiscount discount;

    public UpdateOrderRequest(int customerId, RestaurantDiscount discount) {
        this.customerId = customerId;
        this.discount = discount;
    }
}
