/*
 * Gson maps the geocoding JSON onto these nested data classes: results hold items, and each item
 * has address parts and a location. Gson sets fields without Kotlin's null checks, so status or
 * formattedAddress can still be null when its key is missing.
 */
package com.lorlalin.core.core.api.model

import com.google.gson.annotations.SerializedName

/**
 * Answer of the Google Geocoding API. Check status before reading results.
 */
data class GeoCodeApiResult(
    @SerializedName("status") val status: String,
    @SerializedName("results") val results: List<Item>?
) {
    data class Item(
        @SerializedName("formatted_address") val formattedAddress: String,
        @SerializedName("address_components") val addressComponents: List<AddressComponent>?,
        @SerializedName("geometry") val geometry: Geometry?
    )

    data class AddressComponent(
        @SerializedName("long_name") val longName: String,
        @SerializedName("types") val types: List<String>?
    )

    data class Geometry(@SerializedName("location") val location: Location?)

    /**
     * Decimal degrees, as the API reports them.
     */
    data class Location(
        @SerializedName("lat") val latitude: Double,
        @SerializedName("lng") val longitude: Double
    )
}
