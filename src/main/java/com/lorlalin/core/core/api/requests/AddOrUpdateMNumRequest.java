/*
 * Gson request body pairing a restaurant id with a membership code; restaurantId is a primitive,
 * so it always appears in the JSON, whereas a null membershipCode is dropped under Gson's default
 * settings.
 */
package com.lorlalin.core.core.api.requests;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AddOrUpdateMNumRequest {

    @Expose
    @SerializedName("restaurantId")
    int restaurantId;
    @Expose
    @SerializedName("membershipCode")
    String membershipCode;

    public AddOrUpdateMNumRequest(int restaurantId, String membershipCode) {
        this.restaurantId = restaurantId;
        this.membershipCode = membershipCode;
    }
}
