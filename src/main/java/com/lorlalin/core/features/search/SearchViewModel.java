/*
 * Keeps the state of a restaurant search screen as a chain of LiveData. Criteria set through
 * setSearchCriteria feed mSearchTrigger, which switchMaps into a repository query for restaurants.
 * The text query from setFilter or setQuery then switchMaps that result either unchanged or
 * through an in-memory name and address filter. Brands come from the brand source and are narrowed
 * to one brand when settings carry a brand id other than -1. Both setters drop values equal to the
 * current one, so repeated input does not re-trigger observers.
 */
package com.lorlalin.core.features.search;

import android.location.Location;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.arch.core.util.Function;
import androidx.databinding.ObservableField;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;

import com.lorlalin.core.core.api.model.CompanyBrand;
import com.lorlalin.core.core.api.model.Restaurant;
import com.lorlalin.core.core.app.Settings;
import com.lorlalin.core.features.data.BrandsDataSource;
import com.lorlalin.core.features.data.Objects;
import com.lorlalin.core.features.data.RestaurantsDataSource;
import com.lorlalin.core.features.data.vo.Resource;
import com.lorlalin.core.features.data.vo.Status;
import com.lorlalin.core.utils.AbsentLiveData;
import com.lorlalin.core.utils.Utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class SearchViewModel extends ViewModel {
    /**
     * Bound to the UI. It is true while the raw text given to setFilter is non-empty, checked
     * before trimming, so a single space still sets it.
     */
    public final ObservableField<Boolean> clearOn = new ObservableField<>(false);
    private final MutableLiveData<SearchTrigger> mSearchTrigger = new MutableLiveData<>();
    private final MutableLiveData<String> mQuery = new MutableLiveData<>();
    /**
     * Emits only once mQuery holds a value, because switchMap waits for its source. A screen must
     * call setFilter or setQuery, even with an empty string, before restaurants reach observers of
     * getFilteredRestaurants.
     */
    private final LiveData<Resource<Restaurant[]>> mFilteredRestaurants;

    private final LiveData<Resource<Restaurant[]>> mRestaurants;
    private final LiveData<Resource<List<CompanyBrand>>> mBrands;
    private final RestaurantsDataSource mRestaurantRepository;
    private final Settings mSettings;

    public SearchViewModel(RestaurantsDataSource restaurantRepository,
                           BrandsDataSource brandRepository,
                           Settings settings) {
        mSettings = settings;
        mRestaurantRepository = restaurantRepository;
        // Each new trigger replaces the previous repository query, so results for an earlier
        // location, brand set or radius stop reaching observers.
        mRestaurants = Transformations.switchMap(mSearchTrigger, new Function<SearchTrigger, LiveData<Resource<Restaurant[]>>>() {
            @Override
            public LiveData<Resource<Restaurant[]>> apply(SearchTrigger input) {
                // A trigger with null brands or radius 0 switches to AbsentLiveData instead of
                // calling the repository.
                if (input.isEmpty()) {
                    return AbsentLiveData.create();
                } else {

                    // If fewer than 40 brands are selected we query the backend specifically
                    // for those brands; otherwise we pass in NULL as our selected brands.
                    List<CompanyBrand> selectedBrands = (input.mBrands.size() < 40)? input.mBrands:null;

                    return mRestaurantRepository.getAllRestaurants(
                            input.mLocation,
                            selectedBrands,
                            100,
                            0,
                            input.mRadius);
                }
            }
        });

        mFilteredRestaurants = Transformations.switchMap(mQuery, new Function<String, LiveData<Resource<Restaurant[]>>>() {
            @Override
            public LiveData<Resource<Restaurant[]>> apply(final String search) {
                // A null or blank query passes the unfiltered restaurant LiveData straight
                // through.
                if (search == null
                        || search.trim().length() == 0) {
                    return mRestaurants;
                } else {
                    // The query is captured in the closure, so each new non-blank query builds a
                    // fresh map over mRestaurants. Later restaurant updates are then filtered with
                    // that query.
                    LiveData<Resource<Restaurant[]>> cardItems = Transformations.map(mRestaurants, new Function<Resource<Restaurant[]>, Resource<Restaurant[]>>() {
                        @Override
                        public Resource<Restaurant[]> apply(Resource<Restaurant[]> input) {
                            return filterData(search, input);
                        }
                    });
                    return cardItems;

                }
            }
        });

        mBrands = Transformations.switchMap(brandRepository.getSelectedBrandsLive(), new Function<Resource<List<CompanyBrand>>, LiveData<Resource<List<CompanyBrand>>>>() {
            @Override
            public LiveData<Resource<List<CompanyBrand>>> apply(Resource<List<CompanyBrand>> input) {
                // A failed, loading, null or empty brand result maps to a MutableLiveData with no
                // value, so observers of getBrands receive nothing for it.
                if (input.status != Status.SUCCESS || input.data == null || input.data.size() <= 0) {
                    return new MutableLiveData<>();
                } else  if(mSettings.getFilterBySelectBrandId().intValue() != -1){
                    return getBrandsFilteredById(input.data);
                } else {
                    return new MutableLiveData<>(input);
                }
            }
        });
    }

    /**
     * Finds the first brand whose id matches the settings brand id, then clears the given list in
     * place and puts only that brand back, so the caller's list is changed. For example, brands
     * with ids 3, 7 and 9 and a setting of 7 leave just brand 7; with no match the result is a
     * success holding an empty list.
     */
    @SuppressWarnings("WeakerAccess")
    LiveData<Resource<List<CompanyBrand>>> getBrandsFilteredById(List<CompanyBrand> companyBrandList) {
        CompanyBrand companyBrand = null;
        Iterator<CompanyBrand> iterator = companyBrandList.iterator();
        while (iterator.hasNext()) {
            CompanyBrand cb = iterator.next();
            if (cb.getId() == mSettings.getFilterBySelectBrandId().intValue()) {
                companyBrand = cb;
                break;
            }
        }

        companyBrandList.clear();

        if (companyBrand != null)
            companyBrandList.add(companyBrand);

        return new MutableLiveData<>(Resource.success(companyBrandList));
    }

    @SuppressWarnings("WeakerAccess")
    LiveData<Resource<Restaurant[]>> getFilteredRestaurants() {
        return mFilteredRestaurants;
    }

    @SuppressWarnings("WeakerAccess")
    public LiveData<Resource<List<CompanyBrand>>> getBrands() {
        return mBrands;
    }

    /**
     * Lowercases with the default locale and trims before comparing. So "  Pizza " after "pizza"
     * is a no-op and the switchMap is not re-run.
     */
    @SuppressWarnings("WeakerAccess")
    void setQuery(@NonNull String originalInput) {
        String input = originalInput.toLowerCase(Locale.getDefault()).trim();
        if (Objects.equals(input, mQuery.getValue())) {
            return;
        }
        mQuery.setValue(input);
    }

    /**
     * Loading, error or null-data resources return unchanged, so their status still reaches the
     * UI. Otherwise a restaurant is kept when its name or first address line contains the filter,
     * ignoring case. The else-if adds each restaurant at most once, so filter "main" on "Main
     * Grill" at "5 Main St" yields one entry. A kept list becomes a new success resource.
     */
    @Nullable
    private Resource<Restaurant[]> filterData(String filter, Resource<Restaurant[]> resource){
        if(resource == null || resource.status != Status.SUCCESS || resource.data == null){
            return resource;
        }

        List<Restaurant> items = new ArrayList<>();
        for (Restaurant res: resource.data) {
            if(res.getName().toLowerCase().contains(filter.toLowerCase())){
                items.add(res);
            } else if(res.getAddress().getAddressLine1().toLowerCase().contains(filter.toLowerCase())){
                items.add(res);
            }
        }
        return Resource.success(items.toArray(new Restaurant[items.size()]));
    }

    /**
     * Sets clearOn from the raw text, then passes the text to setQuery, which normalises it.
     */
    public void setFilter(String query) {
        clearOn.set(!query.isEmpty());
        setQuery(query);
    }

    /**
     * Wraps the criteria in a SearchTrigger and publishes it only when radius, location or brand
     * list differ, which avoids repeating the backend query for identical criteria.
     */
    @SuppressWarnings("WeakerAccess")
    void setSearchCriteria(Location location, List<CompanyBrand> brands, int selectedRadius) {
        SearchTrigger newTrigger = new SearchTrigger(location, brands, selectedRadius);
        if (Utils.equals(mSearchTrigger.getValue(), newTrigger)) {
            return;
        }

        mSearchTrigger.setValue(newTrigger);
    }

    /**
     * Value object over location, brand list and radius. equals and hashCode use the same three
     * fields, so equal triggers hash alike.
     */
    static class SearchTrigger {
        Location mLocation;
        List<CompanyBrand> mBrands;
        int mRadius;

        SearchTrigger(Location location, List<CompanyBrand> brands, int radius) {
            this.mLocation = location;
            this.mBrands = brands;
            this.mRadius = radius;
        }

        /**
         * Empty when no brand list is given or the radius is 0; such triggers never reach the
         * repository.
         */
        public boolean isEmpty() {
            return mBrands == null || mRadius == 0;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof SearchTrigger)) return false;
            SearchTrigger other = (SearchTrigger) o;
            return mRadius == other.mRadius
                    && Objects.equals(mLocation, other.mLocation)
                    && Objects.equals(mBrands, other.mBrands);
        }

        @Override
        public int hashCode() {
            int result = mLocation != null ? mLocation.hashCode() : 0;
            result = 31 * result + (mBrands != null ? mBrands.hashCode() : 0);
            result = 31 * result + mRadius;
            return result;
        }
    }
}
