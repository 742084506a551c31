/*
 * Loads one restaurant by the integer passed as params from RestaurantsDataSource, and adapts the
 * data source's LoadDataCallback to the use case's Callback.
 */
package com.lorlalin.core.features.points

import com.lorlalin.core.core.api.model.Restaurant
import com.lorlalin.core.core.exception.Failure
import com.lorlalin.core.core.interactor.UseCase
import com.lorlalin.core.core.managers.datasource.LoadDataCallback
import com.lorlalin.core.features.data.RestaurantsDataSource

class GetRestaurant constructor(private val restaurantsDataSource: RestaurantsDataSource) : UseCase<Restaurant, Int>() {
    override fun run(params: Int, callback: Callback<Restaurant>) {
        restaurantsDataSource.getRestaurant(params, object : LoadDataCallback<Restaurant> {
            override fun onDataLoaded(returnObject: Restaurant) {
                callback.onDataLoaded(returnObject)
            }

            // The message is dropped, so every unavailable case reaches callers as
            // Failure.ServerError and they cannot tell causes apart.
            override fun onDataNotAvailable(message: String?) {
                callback.onDataNotAvailable(Failure.ServerError())
            }
        })
    }
}
