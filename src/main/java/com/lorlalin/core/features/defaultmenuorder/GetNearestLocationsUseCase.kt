/*
 * Mediator use case that subscribes its result to the restaurant source's observable for the
 * requested location and reposts each emitted array to observers.
 */
package com.lorlalin.core.features.defaultmenuorder

import com.lorlalin.core.core.api.model.Restaurant
import com.lorlalin.core.core.interactor.extended.MediatorUseCase
import com.lorlalin.core.features.data.RestaurantsDataSource

class GetNearestLocationsUseCase(private val restaurantSource: RestaurantsDataSource) :
    MediatorUseCase<NearestLocationsRequest, Array<Restaurant>>() {

    override fun execute(parameters: NearestLocationsRequest) {

        // Forward every restaurant result from the data source to this use case's result
        result.addSource(restaurantSource
                .getObservableRestaurants(parameters
                        .location, 100, 0, 50))
        {
            // postValue works from any thread; observers receive the value on the main thread, and
            // only the latest one if several are posted before delivery.
            result.postValue(it)
        }
    }
}
