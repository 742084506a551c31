/*
 * A request body carrying a business date, location id and token, which Gson writes under the
 * listed keys. locationId's NonNull is an Android annotation not checked at run time, so the
 * constructor stores whatever it is given.
 */
package com.lorlalin.core.core.api.model;

import androidx.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetOrderByCheckIdRequest {

    @Expose @SerializedName("BusinessDate") String businessDate;
    @Expose @SerializedName("LocationId") @NonNull String locationId;
    @Expose @SerializedName("Token") String token;

    public GetOrderByCheckIdRequest(String businessDate, @NonNull String locationId, String token) {
        this.businessDate = businessDate;
        this.locationId = locationId;
        this.token = token;
    }
}
