package com.lorlalin.core.features.delivery

import com.google.android.libraries.places.api.model.AutocompletePrediction
import com.lorlalin.core.core.interactor.UseCase

/**
 * UseCase name:  GetAddressesByString
 * This UseCase retrieves autocomplete predictions from the repository for a given [SearchQuery].
 */
class GetAddressesByString(private val deliveryRepository: DeliveryRepository
) : UseCase<List<AutocompletePrediction>, SearchQuery> () {
/**
 * The whole SearchQuery goes to the repository unchanged; the list of predictions is delivered
 * only through the callback.
 */
override fun run(params: SearchQuery, callback: Callback<List<AutocompletePrediction>>) {
    deliveryRepository.addresses (params, callback)
    }
}
