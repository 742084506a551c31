/*
 * Narrows each page of restaurants to those offering take-out or quick order before the base
 * presenter shows it. Paging values pass through unchanged.
 */
package com.lorlalin.core.features.landing.pages;

import androidx.annotation.NonNull;

import com.lorlalin.core.core.api.model.Restaurant;
import com.lorlalin.core.core.app.TacitApp;

import java.util.ArrayList;
import java.util.List;

public class PickUpRestaurantsPresenter extends BaseRestaurantsListPresenter {

    public PickUpRestaurantsPresenter(TacitApp app, BaseRestaurantsListContract.View view) {
        super(app, view);
    }

    @Override
    public void showRestaurants(List<Restaurant> restaurants, int currentPage, int numberOfSearchResults,
            boolean loadMore) {
        // The page is replaced before delegating, but currentPage and numberOfSearchResults are
        // passed as received, not recounted, so a filtered page can hold fewer entries.
        restaurants = filterByPickUp(restaurants);

        super.showRestaurants(restaurants, currentPage, numberOfSearchResults, loadMore);
    }

    @NonNull
    private List<Restaurant> filterByPickUp(List<Restaurant> restaurants) {
        List<Restaurant> filtered = new ArrayList<>();

        for (Restaurant r : restaurants) {
            // A restaurant is kept when either take-out or quick order is set; only entries with
            // both flags false are skipped.
            if (!r.getPreferences().getTakeOutFlag()
                    && !r.getPreferences().getQuickOrderFlag()) {
                continue;
            }

            filtered.add(r);
        }

        return filtered;
    }
}
