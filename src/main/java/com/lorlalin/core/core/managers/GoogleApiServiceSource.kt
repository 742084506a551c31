/*
 * Abstraction for getting the distance between two coordinates for a travel mode. The result comes
 * back asynchronously through a Retrofit callback, not as a return value.
 */
package com.lorlalin.core.core.managers

import com.google.android.gms.maps.model.LatLng
import com.lorlalin.core.core.api.model.DistanceMatrixResult
import com.lorlalin.core.core.api.model.TravelMode

import retrofit2.Callback

interface GoogleApiServiceSource {
    fun getDistanceByCoordinates(origin: LatLng, destination: LatLng, mode: TravelMode, callback: Callback<DistanceMatrixResult>)
}
