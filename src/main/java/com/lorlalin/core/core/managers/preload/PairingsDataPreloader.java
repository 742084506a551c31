/*
 * Drives the base preloader with a one-element list holding the pairings group id and a window of
 * one, so at most one request is made. Once that request answers, with or without a result, the id
 * is marked done and this instance never loads it again. If the cache file for the group already
 * exists, no request is made at all.
 */
package com.lorlalin.core.core.managers.preload;

import androidx.annotation.NonNull;

import com.ellaza.asyncrequest.RequestContext;
import com.ellaza.asyncrequest.Response;
import com.ellaza.asyncrequest.ResponseListener;
import com.lorlalin.core.core.api.model.Menu;
import com.lorlalin.core.core.api.model.MenuItem;
import com.lorlalin.core.core.api.model.Restaurant;
import com.lorlalin.core.core.app.ManagerContext;

import java.io.File;
import java.util.Collections;

/**
 * Preloads the items of a menu group's pairings group. Loading them through the restaurant
 * manager caches the list under MenuItem[].class and the group id, where the item detail screen
 * reads its pairing tabs.
 */
public class PairingsDataPreloader extends AbstractDataPreloader<Integer> {

    private final Restaurant mRestaurant;
    private final int mMenuType;
    private final Menu mMenu;

    /**
     * Nothing loads until preloadItems, moveToPosition or resume is called on the base class.
     */
    public PairingsDataPreloader(ManagerContext managerContext, Restaurant restaurant, int menuType, Menu menu, int pairingsGroupId) {
        super(managerContext, Collections.singletonList(pairingsGroupId), 1, 0);
        mRestaurant = restaurant;
        mMenuType = menuType;
        mMenu = menu;
    }

    @Override
    protected File getCacheFile(Integer groupId) {
        return mManagerContext.getCacheManager().getCacheFile(MenuItem[].class, groupId);
    }

    @Override
    protected String getItemUniqueId(Integer groupId) {
        return Integer.toString(groupId);
    }

    @Override
    protected void preloadItem(final Integer groupId) {
        mManagerContext.getRestaurantManager().loadMenuItems(mRestaurant, mMenuType, mMenu, groupId, null,
                new ResponseListener<MenuItem[]>() {
                    @Override
                    public void onResponseReceive(@NonNull RequestContext context, @NonNull Response<MenuItem[]> response) {
                        // Called whatever the response holds, so a failed load also ends the
                        // preload and is not retried.
                        onItemPreloaded(groupId);
                    }
                });
    }
}
