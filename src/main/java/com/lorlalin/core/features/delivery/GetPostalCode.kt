package com.lorlalin.core.features.delivery

import com.google.android.gms.maps.model.LatLng
import com.lorlalin.core.core.interactor.UseCase

/**
 * UseCase name:  GetPostalCode
 * Meant to look up the postal code for a given GPS coordinate; currently does nothing
 * and never invokes the callback.
 */

class GetPostalCode(private val deliveryRepository: DeliveryRepository
) : UseCase<String, LatLng> () {
    override fun run(params: LatLng, callback: Callback<String>) {
       }
}
