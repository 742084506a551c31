/*
 * Carries an amount plus one restaurant identifier, either the numeric RestaurantId or the string
 * ExternalRestaurantId, and shares the SecureRequestAble marker with the card program request.
 */
package com.lorlalin.core.core.api.requests;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SecureCardRequestRestaurant implements Serializable, SecureRequestAble {

    @Expose
    @SerializedName("RestaurantId")
    int restaurantId;

    @Expose
    @SerializedName("ExternalRestaurantId")
    String locationId;

    @Expose
    @SerializedName("Amount")
    double amount;

    /**
     * locationId stays null here.
     */
    public SecureCardRequestRestaurant(int restaurantId, double amount) {
        this.restaurantId = restaurantId;
        this.amount = amount;
    }

    /**
     * restaurantId is a primitive int, so it stays 0 rather than absent and still appears in the
     * JSON.
     */
    public SecureCardRequestRestaurant(String locationId, double amount) {
        this.locationId = locationId;
        this.amount = amount;
    }
}
