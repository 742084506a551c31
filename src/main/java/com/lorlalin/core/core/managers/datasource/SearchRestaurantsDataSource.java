/*
 * Searches restaurants by name and reuses the parent's location tracking to give the search an
 * origin. searchRestaurants stores the term and reloads. executeDataRequest then either answers at
 * once with an empty result or asks the restaurant manager, and caching is turned off.
 */
package com.lorlalin.core.core.managers.datasource;

import android.text.TextUtils;

import com.ellaza.asyncrequest.AsyncResult;
import com.ellaza.asyncrequest.Response;
import com.ellaza.asyncrequest.ResponseListener;
import com.ellaza.asyncrequest.util.AsyncResultProxy;
import com.lorlalin.core.core.api.model.Restaurant;
import com.lorlalin.core.core.app.ManagerContext;

public class SearchRestaurantsDataSource extends RestaurantsDataSource {
    private String mSearchName;

    /**
     * Shared, already-built response holding an empty array, returned for blank terms without
     * asking the restaurant manager.
     */
    private static final AsyncResultProxy<Restaurant[]> EMPTY_ASYNC_RESULT = new AsyncResultProxy<>(Response.fromResult(new Restaurant[0]));

    public SearchRestaurantsDataSource(final ManagerContext managerContext, int limit, int offset) {
        super(managerContext, limit, offset, null);
        setCacheEnabled(false);
    }

    public void searchRestaurants(final String name) {
        mSearchName = name;
        reloadData(false, true);
    }

    @Override
    protected AsyncResult<Restaurant[]> executeDataRequest(final ResponseListener<Restaurant[]> listener) {
        // Null and empty names both give the empty result; the location passed on may be null.
        if (TextUtils.isEmpty(mSearchName)) {
            return EMPTY_ASYNC_RESULT;
        } else {
            return mManagerContext.getRestaurantManager().searchRestaurantsByName(mSearchName, getLocation(), listener);
        }
    }
}
