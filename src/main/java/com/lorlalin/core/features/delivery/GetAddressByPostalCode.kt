package com.lorlalin.core.features.delivery

import com.lorlalin.core.core.api.model.Address
import com.lorlalin.core.core.interactor.UseCase

/**
 * UseCase name:  GetAddressByPostalCode
 * This UseCase retrieves the address for a given postal code.
 */
class GetAddressByPostalCode (private val deliveryRepository: DeliveryRepository) : UseCase<Address, String> () {

    /**
     * The postal code is passed on unchanged; the address or failure arrives only through the
     * callback, since run returns nothing.
     */
    override fun run(params: String, callback: Callback<Address>) {
        deliveryRepository.address (params, callback)
    }
}
