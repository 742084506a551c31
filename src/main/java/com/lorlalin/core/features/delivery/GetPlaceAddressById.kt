package com.lorlalin.core.features.delivery

import com.lorlalin.core.core.api.model.Address
import com.lorlalin.core.core.interactor.UseCase

/**
 * UseCase name:  GetPlaceAddressById
 * This UseCase retrieves the address from the repository for a given place id.
 */
class GetPlaceAddressById(private val deliveryRepository: DeliveryRepository
) : UseCase<Address, String> () {
    /**
     * The string here is a place id, not a postal code, which is why placeAddress is called rather
     * than address.
     */
    override fun run(params: String, callback: Callback<Address>) {
        deliveryRepository.placeAddress (params, callback)
    }
}
