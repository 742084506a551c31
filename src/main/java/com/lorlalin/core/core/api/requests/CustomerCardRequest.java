/*
 * Gson body describing one card by id, card type, expiration date and number, along with a
 * restaurant id and name, all under capitalized keys. RestaurantId is a primitive int and so is
 * always written, while the String fields are dropped when null under Gson's default settings.
 */
package com.lorlalin.core.core.api.requests;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CustomerCardRequest {

    @Expose
    @SerializedName("Id")
    String id;
    @Expose
    @SerializedName("CardType")
    String cardType;
    @Expose
    @SerializedName("ExpirationDate")
    String expirationDate;
    @Expose
    @SerializedName("Number")
    String number;
    @Expose
    @SerializedName("RestaurantId")
    int restaurantId;
    @Expose
    @SerializedName("RestaurantName")
    String restaurantName;

    public CustomerCardRequest(String id, String cardType, String expirationDate, String number, int restaurantId, String restaurantName) {
        this.id = id;
        this.cardType = cardType;
        this.expirationDate = expirationDate;
        this.number = number;
        this.restaurantId = restaurantId;
        this.restaurantName = restaurantName;
    }
}
