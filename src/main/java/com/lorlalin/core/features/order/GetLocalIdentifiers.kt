/*
 * Fetches location data for an integer key from the restaurants repository and adapts the
 * repository's callback to the use-case callback.
 */
package com.lorlalin.core.features.order

import com.lorlalin.core.core.api.model.LocationData
import com.lorlalin.core.core.interactor.UseCase
import com.lorlalin.core.core.managers.datasource.LoadDataCallback
import com.lorlalin.core.features.data.RestaurantsRepository

class GetLocalIdentifiers(private val restaurantRepository: RestaurantsRepository) : UseCase<Array<LocationData>, Int>() {

    override fun run(params: Int, callback: Callback<Array<LocationData>?>) {

        // The anonymous callback maps repository outcomes onto the order feature's failure types.
        restaurantRepository.getLocalIdentifiers(params, object : LoadDataCallback<Array<LocationData>> {
            override fun onDataLoaded(returnObject: Array<LocationData>) {
                callback.onDataLoaded(returnObject)
            }

            // The repository's message is discarded; callers see only
            // CouldNotGetLocalIdentifiersPlaceOrderFailure.
            override fun onDataNotAvailable(message: String) {
                callback.onDataNotAvailable(PlaceOrderFailure.CouldNotGetLocalIdentifiersPlaceOrderFailure)
            }
        })
    }
}
