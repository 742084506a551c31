/*
 * Preloads menu item details for every special event of one restaurant and writes them to the disk
 * cache. For each event, preloadItem asks the restaurant manager for the details of the menu item
 * whose id is the event id. A received result is stored under the MenuItem cache key, and the
 * event is reported done either way. getCacheFile uses that same key, so the base class checks the
 * file that the store writes.
 */
package com.lorlalin.core.core.managers.preload;

import androidx.annotation.NonNull;

import com.ellaza.asyncrequest.AsyncResult;
import com.ellaza.asyncrequest.RequestContext;
import com.ellaza.asyncrequest.Response;
import com.ellaza.asyncrequest.ResponseListener;
import com.ellaza.asyncrequest.util.DiskCacheUtils;
import com.lorlalin.core.core.api.model.MenuItem;
import com.lorlalin.core.core.api.model.MenuItemDetails;
import com.lorlalin.core.core.api.model.Restaurant;
import com.lorlalin.core.core.api.model.SpecialEvent;
import com.lorlalin.core.core.app.ManagerContext;

import java.io.File;
import java.util.List;

public class SpecialsDataPreloader extends AbstractDataPreloader<SpecialEvent> {

    private Restaurant mRestaurant;


    public SpecialsDataPreloader(ManagerContext managerContext, Restaurant restaurant, List<SpecialEvent> specialEventList) {
        super(managerContext, specialEventList, Integer.MAX_VALUE, 0);
        mRestaurant = restaurant;
    }

    public void preloadItems(List<SpecialEvent> items) {
        // Passes the same two numeric settings as the constructor for a new list of events.
        super.preloadItems(items, Integer.MAX_VALUE, 0);
    }

    @Override
    protected void preloadItem(final SpecialEvent specialEvent) {
        mManagerContext.getRestaurantManager().loadMenuItemDetails(mRestaurant, specialEvent.getId(), new ResponseListener<MenuItemDetails>() {
            @Override
            public void onResponseReceive(@NonNull RequestContext context, @NonNull Response<MenuItemDetails> response) {
                if (response.hasResult()) {
                    MenuItemDetails menuItem = response.getResult();
                    storeMenuItemInCacheAsync(menuItem);
                }
                // This call sits outside the hasResult check, so a failed load still completes the
                // item. Completion is reported without waiting for the asynchronous store.
                onItemPreloaded(specialEvent);
            }
        });
    }

    @Override
    protected File getCacheFile(SpecialEvent specialEvent) {
        return getCacheFile(specialEvent.getId());
    }

    @Override
    protected String getItemUniqueId(SpecialEvent specialEvent) {
        return Long.toString(specialEvent.getId());
    }

    private AsyncResult<Boolean> storeMenuItemInCacheAsync(MenuItem menuItem) {
        File cacheFile = getCacheFile(menuItem.getId());
        return DiskCacheUtils.storeDataInCacheAsync(cacheFile, menuItem);
    }

    private File getCacheFile(long menuItemId) {
        // The cache key is the MenuItem class plus the id narrowed to int, which matches the key
        // that getCacheFile(SpecialEvent) uses for events.
        return mManagerContext.getCacheManager().getCacheFile(MenuItem.class, (int) menuItemId);
    }
}
