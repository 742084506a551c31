/*
 * Builds the body for sharing a restaurant, holding its id and, when it is known, its brand id.
 */
package com.lorlalin.core.core.api.requests;

import androidx.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorlalin.core.core.api.model.CompanyBrand;
import com.lorlalin.core.core.api.model.Restaurant;

public class ShareWithFriendsRequest {
    @Expose
    @SerializedName("restaurantID")
    Integer restaurantID;
    @Expose
    @SerializedName("brandID")
    Integer brandID;

    /**
     * Leaves both ids null.
     */
    public ShareWithFriendsRequest() { }

    public ShareWithFriendsRequest(@NonNull Restaurant restaurant) {
        this.restaurantID = restaurant.getId();
        CompanyBrand brand = restaurant.getCompanyBrand();
        // A restaurant without a brand leaves brandID null instead of failing on getId.
        if (brand != null) {
            this.brandID = brand.getId();
        }
    }
}
