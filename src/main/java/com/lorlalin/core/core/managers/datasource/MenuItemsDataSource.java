/*
 * Loads the items of one menu group of one restaurant menu, delegating the request to the
 * restaurant manager and caching to AbstractDataSourceV2. The constructor fixes every request
 * parameter, so each instance serves one group; a different group needs a new instance.
 */
package com.lorlalin.core.core.managers.datasource;

import android.util.Log;

import com.ellaza.asyncrequest.AsyncResult;
import com.ellaza.asyncrequest.ResponseListener;
import com.lorlalin.core.core.api.model.Menu;
import com.lorlalin.core.core.api.model.MenuItem;
import com.lorlalin.core.core.api.model.MenuItemGroup;
import com.lorlalin.core.core.api.model.Restaurant;
import com.lorlalin.core.core.app.ManagerContext;

public class MenuItemsDataSource extends AbstractDataSourceV2<MenuItem[]> {
    private Restaurant mRestaurant;
    private int mMenuType;
    private Menu mMenu;
    private int mMenuGroupId;
    private MenuItemGroup mMenuGroup;

    public MenuItemsDataSource(ManagerContext managerContext, Restaurant restaurant, int menuType, Menu menu, int menuGroupId, MenuItemGroup group) {
        // Cache file keyed by item array type, restaurant id, menu id and group id; menuType and
        // the group object are not part of the key, so instances differing only in those share a
        // file. restaurant and menu must be non-null here.
        super(managerContext, managerContext.getCacheManager().getCacheFile(MenuItem[].class, restaurant.getId(), menu.getId(), menuGroupId));

        mRestaurant = restaurant;
        mMenuType = menuType;
        mMenu = menu;
        mMenuGroupId = menuGroupId;
        mMenuGroup = group;
        Log.e("menuitem group", ""+ group);
    }

    @Override
    public MenuItem[] getEmptyData() {
        // A zero-length array, not null, is the empty value.
        return new MenuItem[0];
    }

    @Override
    protected AsyncResult<MenuItem[]> executeDataRequest(ResponseListener<MenuItem[]> responseListener) {
        // Passes both the group id and the group object on to the restaurant manager.
        return mManagerContext.getRestaurantManager().loadMenuItems(mRestaurant, mMenuType, mMenu, mMenuGroupId,mMenuGroup, responseListener);
    }
}
