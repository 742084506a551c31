package com.lorlalin.core.core.managers.preload;

import androidx.annotation.NonNull;

import com.ellaza.asyncrequest.RequestContext;
import com.ellaza.asyncrequest.Response;
import com.ellaza.asyncrequest.ResponseListener;
import com.ellaza.asyncrequest.util.DiskCacheUtils;
import com.lorlalin.core.core.api.model.Menu;
import com.lorlalin.core.core.api.model.MenuItem;
import com.lorlalin.core.core.api.model.MenuItemDetails;
import com.lorlalin.core.core.api.model.Restaurant;
import com.lorlalin.core.core.app.ManagerContext;

import java.io.File;
import java.util.List;

/**
 * Preloads the details of the menu items near the shown list position into the disk cache under
 * MenuItem.class and the item id, where loadMenuItemFromCache finds them.
 */
public class MenuItemsDataPreloader extends AbstractDataPreloader<MenuItem> {

    private static final int PRELOAD_COUNT = 7;

    private final Restaurant mRestaurant;

    /**
     * The menu is not needed: details are fetched by restaurant and item id.
     */
    public MenuItemsDataPreloader(ManagerContext managerContext, Restaurant restaurant, Menu menu, List<MenuItem> items) {
        super(managerContext, items, PRELOAD_COUNT, 0);
        mRestaurant = restaurant;
    }

    public void preloadItems(List<MenuItem> items) {
        super.preloadItems(items, PRELOAD_COUNT, 0);
    }

    @Override
    protected File getCacheFile(MenuItem item) {
        return mManagerContext.getCacheManager().getCacheFile(MenuItem.class, item.getId());
    }

    @Override
    protected String getItemUniqueId(MenuItem item) {
        return Integer.toString(item.getId());
    }

    @Override
    protected void preloadItem(final MenuItem item) {
        mManagerContext.getRestaurantManager().loadMenuItemDetails(mRestaurant, item.getId(), new ResponseListener<MenuItemDetails>() {
            @Override
            public void onResponseReceive(@NonNull RequestContext context, @NonNull Response<MenuItemDetails> response) {
                if (response.hasResult()) {
                    MenuItemDetails details = response.getResult();
                    // Same as a detail loaded on tap: it carries the group of the list item.
                    details.setMenuGroupMenuId(item.getMenuGroupMenuId());
                    DiskCacheUtils.storeDataInCacheAsync(getCacheFile(item), details);
                }
                onItemPreloaded(item);
            }
        });
    }
}
