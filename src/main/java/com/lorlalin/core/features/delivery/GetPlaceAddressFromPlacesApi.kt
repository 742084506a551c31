package com.lorlalin.core.features.delivery

import com.google.android.libraries.places.api.net.FetchPlaceRequest
import com.lorlalin.core.core.api.model.Address
import com.lorlalin.core.core.interactor.UseCase

/**
 * UseCase name:  GetPlaceAddressFromPlacesApi
 * This UseCase retrieves the address from the repository for a given [FetchPlaceRequest].
 */
class GetPlaceAddressFromPlacesApi(private val deliveryRepository: DeliveryRepository
) : UseCase<Address, FetchPlaceRequest> () {

    /**
     * The FetchPlaceRequest is passed unchanged, so the caller decides which place and which
     * fields are requested.
     */
    public override fun run(params: FetchPlaceRequest, callback: Callback<Address>) {
        deliveryRepository.placeAddress (params, callback)
    }
}
