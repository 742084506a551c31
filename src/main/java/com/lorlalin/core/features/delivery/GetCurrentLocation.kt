/*
 * Gets the device's current location as a LatLng by handing the caller's callback straight to the
 * location data source, with no input needed.
 */
package com.lorlalin.core.features.delivery

import com.google.android.gms.maps.model.LatLng
import com.lorlalin.core.core.interactor.UseCase
import com.lorlalin.core.features.data.LocationDataSource

/**
 * UseCase name: GetCurrentLocation
 */

class GetCurrentLocation(private val locationRepository: LocationDataSource): UseCase<LatLng, UseCase.None>() {
    override fun run(params: None, callback: Callback<LatLng>) {
            // params is ignored, and this use case does not call the callback itself.
            locationRepository.getLocationData(callback) }
}
