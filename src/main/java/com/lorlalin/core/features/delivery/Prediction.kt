package com.lorlalin.core.features.delivery

import com.google.android.gms.maps.model.LatLng

/**
 * Data class representation associated with the result of a location search
 */

data class Prediction (
        val placeId: String = "",
        val name: String,
        val postalCode: String = "",
        val coordinates: LatLng = emptyCoordinate,
        val city: String = "",
        val country: String = ""
) {
    companion object {
        /**
         * This is the default when no coordinates are given; compare against this value, since
         * (0.0, 0.0) is also a real point.
         */
        val emptyCoordinate = LatLng(0.0, 0.0)
    }
}
