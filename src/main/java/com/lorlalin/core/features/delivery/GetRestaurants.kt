package com.lorlalin.core.features.delivery

import com.lorlalin.core.core.api.model.Restaurant
import com.lorlalin.core.core.interactor.UseCase

/**
 * UseCase name:  GetRestaurants
 * This UseCase retrieves restaurants from the repository for a given [SearchAddressQuery].
 */
class GetRestaurants(private val deliveryRepository: DeliveryRepository
) : UseCase<List<Restaurant>, SearchAddressQuery> () {
    /**
     * The SearchAddressQuery goes to the repository unchanged; the restaurant list is not filtered
     * or sorted here.
     */
    override fun run(params: SearchAddressQuery, callback: Callback<List<Restaurant>>) {
        deliveryRepository.restaurants (params, callback)
    }
}
