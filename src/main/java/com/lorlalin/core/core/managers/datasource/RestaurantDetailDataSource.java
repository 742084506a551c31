/*
 * Loads the details of one restaurant by id through the restaurant manager, with
 * AbstractDataSourceV2 caching them in a file keyed by the Restaurant type and that id.
 */
package com.lorlalin.core.core.managers.datasource;

import com.ellaza.asyncrequest.AsyncResult;
import com.ellaza.asyncrequest.ResponseListener;
import com.lorlalin.core.core.api.model.Restaurant;
import com.lorlalin.core.core.app.ManagerContext;

public class RestaurantDetailDataSource extends AbstractDataSourceV2<Restaurant> {
    private int mRestaurantId;

    public RestaurantDetailDataSource(ManagerContext managerContext, int restaurantId) {
        super(managerContext, managerContext.getCacheManager().getCacheFile(Restaurant.class, restaurantId));

        mRestaurantId = restaurantId;
    }

    @Override
    protected AsyncResult<Restaurant> executeDataRequest(ResponseListener<Restaurant> responseListener) {
        // Only the stored id is sent; it is set once in the constructor and never changed.
        return mManagerContext.getRestaurantManager().loadRestaurantDetails(mRestaurantId, responseListener);
    }
}
