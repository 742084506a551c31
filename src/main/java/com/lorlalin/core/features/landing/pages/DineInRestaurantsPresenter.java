/*
 * Narrows the shared restaurant list to places that take in-restaurant or quick orders before
 * handing it to BaseRestaurantsListPresenter for display.
 */
package com.lorlalin.core.features.landing.pages;

import androidx.annotation.NonNull;

import com.lorlalin.core.core.api.model.Restaurant;
import com.lorlalin.core.core.app.TacitApp;

import java.util.ArrayList;
import java.util.List;

public class DineInRestaurantsPresenter extends BaseRestaurantsListPresenter {


    public DineInRestaurantsPresenter(TacitApp tacitApp, BaseRestaurantsListContract.View view) {
        super (tacitApp, view);

    }

    @Override
    public void showRestaurants(List<Restaurant> restaurants, int maxDistanceVal, int offset, boolean loadMore) {
        // When fewer restaurants arrived than the offset, loadMore is forced on. For example, 12
        // results with offset 20 gives loadMore true. The count is taken before filtering, so
        // dropped restaurants do not affect this check.
        if (!loadMore && restaurants.size() < offset){
            loadMore = true;
        }
        super.showRestaurants(filterByDineIn(restaurants), maxDistanceVal, offset, loadMore);
    }

    @NonNull
    private List<Restaurant> filterByDineIn(List<Restaurant> restaurants) {
        List<Restaurant> inRestaurantOrderRestaurants = new ArrayList<>();
        for (Restaurant restaurant : restaurants) {
            // A restaurant is kept if either flag is set and dropped only when both are off. The
            // result may therefore be empty even when the input is not.
            if (restaurant.getPreferences().getInRestaurantOrderFlag() || restaurant.getPreferences().getQuickOrderFlag()){
                inRestaurantOrderRestaurants.add(restaurant);
            }
        }
        return inRestaurantOrderRestaurants;
    }
}
