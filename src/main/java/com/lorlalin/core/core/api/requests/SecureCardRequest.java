/*
 * Carries a restaurant id and an amount under capitalized JSON keys.
 */
package com.lorlalin.core.core.api.requests;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SecureCardRequest implements Serializable {

    @Expose
    @SerializedName("RestaurantId")
    int restaurantId;

    @Expose
    @SerializedName("Amount")
    double amount;

    /**
     * The amount is a double, so it is written as a JSON number carrying whatever binary rounding
     * the value holds.
     */
    public SecureCardRequest(int restaurantId, double amount) {
        this.restaurantId = restaurantId;
        this.amount = amount;
    }
}
