/*
 * Use case that validates an address by passing it and the callback straight to the delivery
 * repository.
 */
package com.lorlalin.core.features.delivery

import com.lorlalin.core.core.api.model.Address
import com.lorlalin.core.core.interactor.UseCase

class ValidateDeliveryData(private val deliveryRepository: DeliveryRepository) :UseCase<Address,Address>() {


    override fun run(params: Address, callback: Callback<Address>) =
            deliveryRepository.validateAddress(params, callback)



}
