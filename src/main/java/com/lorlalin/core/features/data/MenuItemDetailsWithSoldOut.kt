/*
 * Emits menu item details only after both the restaurant and the item details have loaded
 * successfully. Before emitting, it marks sold-out items if the restaurant has unavailabilities.
 * The sources are chained: the restaurant source is observed first, and its first success swaps in
 * the item details source. Each source is removed once it succeeds, so later emissions from it are
 * ignored until the next activation.
 */
package com.lorlalin.core.features.data

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData

import com.lorlalin.core.core.api.model.MenuItemDetails
import com.lorlalin.core.core.api.model.Restaurant
import com.lorlalin.core.features.data.remote.RestaurantApiService
import com.lorlalin.core.features.data.vo.Resource
import com.lorlalin.core.features.data.vo.Status
import com.lorlalin.core.features.menu.MenuUnavailabilityCalculator

class MenuItemDetailsWithSoldOut(
    val restaurantId : Int,
    val menuId : Int,
    val restaurantService: RestaurantApiService,
    val menuDetailItemSource: LiveData<Resource<MenuItemDetails>>,
    val restaurantSource: LiveData<Resource<Restaurant>>
    ) : MediatorLiveData<Resource<MenuItemDetails>>() {

    override fun onActive() {

        super.onActive()

        // A loading state is posted on every activation, so observers see loading again before the
        // chain reruns.
        postValue(Resource.loading(null))

        // The chain registers new lambdas each time, so removing the old registrations first keeps
        // addSource from rejecting a source that is still attached with a different observer.
        removeSource(menuDetailItemSource)
        removeSource(restaurantSource)

            addSource(restaurantSource) { restaurantResource ->
                if (restaurantResource != null && restaurantResource.status == Status.SUCCESS) {
                    removeSource(restaurantSource)

                    addSource(menuDetailItemSource) { resource ->
                        if (resource != null && resource.status == Status.SUCCESS) {
                            removeSource(menuDetailItemSource)
                            val menuUnavailabilityCalculator = MenuUnavailabilityCalculator(restaurantService)
                            val restaurantUnavailabilities = menuUnavailabilityCalculator.getRestaurantUnavailabilities(restaurantId)

                            // If the list is null or empty, marking is skipped and the details are
                            // posted unchanged.
                            if (restaurantUnavailabilities?.isNotEmpty() == true) {
                                // A successful details resource must carry data; a null would
                                // throw at the non-null assertion.
                                menuUnavailabilityCalculator.setMenuItemSoldOutState(
                                    resource.data,
                                    restaurantResource.data,
                                    restaurantUnavailabilities,
                                    menuId,
                                    resource.data!!.menuGroupMenuId
                                )
                            }
                            postValue(resource)
                        }
                    }
                }
            }
    }
}
