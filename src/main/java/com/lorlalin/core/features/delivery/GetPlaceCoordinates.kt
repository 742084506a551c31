package com.lorlalin.core.features.delivery

import com.google.android.gms.maps.model.LatLng
import com.lorlalin.core.core.interactor.UseCase

/**
 * A use case that requests the LatLng for a given placeId
 */

class GetPlaceCoordinates(private val deliveryRepository: DeliveryRepository
) : UseCase<LatLng, String> () {

    /**
     * Unlike the address use cases, this gives only the LatLng for the place id.
     */
    override fun run(params: String, callback: Callback<LatLng>) {
        deliveryRepository.placeCoordinates (params, callback)
        }
    }
