package com.lorlalin.core.features.delivery

import com.google.android.gms.maps.model.LatLng
import com.lorlalin.core.core.api.model.Address
import com.lorlalin.core.core.interactor.UseCase

/**
 * UseCase name:  GetAddressesByCoordinates
 * This UseCase retrieves the address from the repository for a given GPS coordinate.
 */

class GetAddressesByCoordinates(private val deliveryRepository: DeliveryRepository
) : UseCase<Address, LatLng> () {
    /**
     * This calls the same repository method as the postal-code lookup; the LatLng argument selects
     * that overload.
     */
    override fun run(params: LatLng, callback: Callback<Address>) {
        deliveryRepository.address (params, callback)
    }
}
