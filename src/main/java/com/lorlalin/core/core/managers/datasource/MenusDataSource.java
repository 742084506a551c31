/*
 * Loads the menus of one restaurant for a menu type and an availability time through the
 * restaurant manager. The availability time can change after construction, while the cache file
 * stays keyed only by restaurant id and menu type, so menus for different times share one file.
 */
package com.lorlalin.core.core.managers.datasource;

import com.ellaza.asyncrequest.AsyncResult;
import com.ellaza.asyncrequest.ResponseListener;
import com.lorlalin.core.core.api.model.Menu;
import com.lorlalin.core.core.api.model.Restaurant;
import com.lorlalin.core.core.app.Consts;
import com.lorlalin.core.core.app.ManagerContext;

import java.util.Date;

@Deprecated
public class MenusDataSource extends AbstractDataSourceV2<Menu[]> implements Consts {
    private Date mAvailabilityTime;
    private Restaurant mRestaurant;
    private int mMenuType;

    public MenusDataSource(ManagerContext managerContext, Restaurant restaurant, int menuType, Date availabilityTime) {
        // restaurant must be non-null, since its id builds the cache key before any field is set.
        super(managerContext, managerContext.getCacheManager().getCacheFile(Menu[].class, restaurant.getId(), menuType));

        mRestaurant = restaurant;
        mMenuType = menuType;
        this.mAvailabilityTime = availabilityTime;
    }

    @Override
    public Menu[] getEmptyData() {
        return new Menu[0];
    }

    @Override
    protected AsyncResult<Menu[]> executeDataRequest(ResponseListener<Menu[]> responseListener) {
        // Reads mAvailabilityTime when the request runs, so an update applies from the next
        // request on.
        return mManagerContext.getRestaurantManager().loadRestaurantMenus(mRestaurant, mMenuType, mAvailabilityTime, responseListener);
    }

    public Date getAvailabilityTime() {
        return mAvailabilityTime;

    }

    /**
     * Does not reload by itself; the new time is used only when a request next executes.
     */
    public void updateAvailabilityTime(Date availabilityTime) {
        this.mAvailabilityTime = availabilityTime;
    }
}
