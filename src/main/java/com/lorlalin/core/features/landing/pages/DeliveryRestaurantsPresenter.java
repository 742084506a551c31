/*
 * Narrows the base restaurant list to delivery restaurants, optionally limited to one postal code.
 * showRestaurants keeps the unfiltered arguments, filters them, toggles the empty-list label and
 * hands the filtered list to the base presenter. The postal filter is set either from typed input
 * through filterDeliveryByPostalCode or from a device location through getPostalCodeByLocation.
 * The location path replays the kept data so the new filter shows, and cancelPostalLocation clears
 * the filter and resets the postal controls.
 */
package com.lorlalin.core.features.landing.pages;

import android.location.Location;

import androidx.annotation.NonNull;

import com.lorlalin.core.core.api.model.Restaurant;
import com.lorlalin.core.core.app.TacitApp;
import com.lorlalin.core.core.managers.datasource.LoadDataCallback;
import com.lorlalin.core.features.data.LocationRepository;
import com.lorlalin.core.utils.RestaurantUtils;

import java.util.ArrayList;
import java.util.List;

public class DeliveryRestaurantsPresenter extends BaseRestaurantsListPresenter {

    private final DeliveryRestaurantsContract.View mDeliveryView;

    /**
     * Null means no postal filtering; otherwise it holds trimmed, non-empty text.
     */
    private String mPostalCodeFilter;

    /**
     * The unfiltered arguments of the last showRestaurants call, shown again when a located postal
     * code changes the filter.
     */
    private List<Restaurant> mData;
    private int mOffset;
    private int mLimitRestaurants;
    private boolean mIsAllLoaded;

    public DeliveryRestaurantsPresenter(@NonNull TacitApp tacitApp, @NonNull DeliveryRestaurantsContract.View view) {
        super(tacitApp, view);
        // The constructor's view argument is a DeliveryRestaurantsContract.View, so this cast of
        // the base field holds.
        mDeliveryView = (DeliveryRestaurantsContract.View) mView;
    }

    @Override
    public void showRestaurants(final List<Restaurant> data, int offset, int limitRestaurants, boolean isAllLoaded) {
        mData = data;
        mOffset = offset;
        mLimitRestaurants = limitRestaurants;
        mIsAllLoaded = isAllLoaded;

        List<Restaurant> filteredRestaurants = filterByDelivery(data);

        // The empty label is toggled only when the base presenter would draw.
        if (isViewReady()) {
            if (filteredRestaurants.size() == 0) {
                mDeliveryView.showEmptyList();
            } else {
                mDeliveryView.hideEmptyList();
            }
        }
        // The base presenter caches and diffs the filtered list, so getCachedRestaurants returns
        // only delivery restaurants.
        super.showRestaurants(filteredRestaurants, offset, limitRestaurants, isAllLoaded);
    }

    @NonNull
    private List<Restaurant> filterByDelivery(List<Restaurant> restaurants) {
        List<Restaurant> filteredRestaurants = new ArrayList<>();
        for (Restaurant restaurant : restaurants) {
            if (restaurant.getPreferences().getDeliveryFlag()) {
                if (mPostalCodeFilter == null) {
                    filteredRestaurants.add(restaurant);
                } else {
                    if (RestaurantUtils.matchesPostalCode(restaurant, mPostalCodeFilter)) {
                        filteredRestaurants.add(restaurant);
                    }
                }
            }
        }
        return filteredRestaurants;
    }

    /**
     * Does nothing unless the view exists and is active. It shows the retrieving hint and hides
     * the location button, then asks the repository for the postal code; with no location, it
     * shows the error and brings the button back at once.
     */
    public void getPostalCodeByLocation(Location location, LocationRepository locationRepository) {
        if (mDeliveryView != null && mDeliveryView.isActive()) {

            mDeliveryView.showRetrievingLocation();
            mDeliveryView.hideButtonRetrieveLocation();

            if (location != null) {
                locationRepository.getPostalCodeByLocation(location, new LoadDataCallback<String>() {
                    @Override
                    public void onDataLoaded(String postalCode) {
                        // The view is checked again because the lookup can finish after the page
                        // went inactive.
                        if (mDeliveryView.isActive()) {
                            mDeliveryView.showPostalCode(postalCode);
                            // Stores the code as the filter, then replays the last unfiltered data
                            // so the list is filtered by it; without earlier data, only the filter
                            // is kept.
                            filterDeliveryByPostalCode(postalCode);
                            if (mData != null) {
                                showRestaurants(mData, mOffset, mLimitRestaurants, mIsAllLoaded);
                            }
                            mDeliveryView.showCancelButton();
                        }
                    }

                    @Override
                    public void onDataNotAvailable(String message) {
                        if (mDeliveryView.isActive()) {
                            mDeliveryView.showErrorCannotGetPostalCode();
                            mDeliveryView.showButtonRetrieveLocation();
                        }
                    }
                });
            } else {
                mDeliveryView.showErrorCannotGetPostalCode();
                mDeliveryView.showButtonRetrieveLocation();
            }
        }
    }

    @Override
    public void filterDeliveryByPostalCode(String postalCode) {
        // Stores the filter only; it takes effect on the next showRestaurants call, which the caller
        // makes. Blank input clears the filter.
        if (mView.isActive()) {

            postalCode = postalCode.trim();
            if (!postalCode.isEmpty()) {
                mPostalCodeFilter = postalCode;
                //show cancel location button
                mDeliveryView.showCancelButton();
                mDeliveryView.hideButtonRetrieveLocation();
            } else {
                cancelPostalLocation();
            }
        }
    }

    @Override
    public void cancelPostalLocation() {
        // Clears the filter without redrawing the list; the next showRestaurants call shows the
        // unfiltered delivery list.
        mPostalCodeFilter = null;

        mDeliveryView.clearEditText();
        mDeliveryView.hideCancelButton();
        mDeliveryView.showButtonRetrieveLocation();
    }

    public String getPostalFilter() {
        return mPostalCodeFilter;
    }
}
