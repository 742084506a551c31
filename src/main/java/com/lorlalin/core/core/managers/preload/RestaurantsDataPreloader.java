/*
 * Preloads detail data for a list of restaurants by asking each restaurant's detail data source to
 * reload, and reports the item as done once that reload finishes. The base preloader drives the
 * work, calling preloadItem for each item and using getCacheFile and getItemUniqueId, both keyed
 * by the restaurant's integer id.
 */
package com.lorlalin.core.core.managers.preload;

import com.lorlalin.core.core.api.model.Restaurant;
import com.lorlalin.core.core.app.ManagerContext;
import com.lorlalin.core.core.managers.datasource.DataSourceListenerV2;
import com.lorlalin.core.core.managers.datasource.DataSourceV2;
import com.lorlalin.core.core.managers.datasource.RestaurantDetailDataSource;

import java.io.File;
import java.util.List;

public class RestaurantsDataPreloader extends AbstractDataPreloader<Restaurant> {


    public RestaurantsDataPreloader(ManagerContext managerContext, List<Restaurant> items) {
        super(managerContext, items, 7, 0);
    }

    @Override
    protected File getCacheFile(Restaurant item) {
        return mManagerContext.getCacheManager()
                .getCacheFile(Restaurant.class, item.getId());
    }

    @Override
    protected String getItemUniqueId(Restaurant item) {
        return Integer.toString(item.getId());
    }

    @Override
    protected void preloadItem(final Restaurant item) {
        RestaurantDetailDataSource dataSource = mManagerContext.getDataManager().getRestaurantDetailDataSource(item.getId());
        // The listener ignores start events and acts only on update completion, whether it
        // succeeded or not. It removes itself first so that a later update of the same data source
        // cannot report this item a second time.
        dataSource.addListener(new DataSourceListenerV2<Restaurant>() {
            @Override
            public void onLoadingStarted(DataSourceV2<Restaurant> dataSourceV2) {

            }

            @Override
            public void onLoadingFinished(DataSourceV2<Restaurant> dataSourceV2) {

            }

            @Override
            public void onUpdateStarted(DataSourceV2<Restaurant> dataSourceV2) {

            }

            @Override
            public void onUpdateFinished(DataSourceV2<Restaurant> dataSourceV2, boolean success) {
                dataSourceV2.removeListener(this);
                onItemPreloaded(item);
            }
        });
        // The listener is attached before the reload starts, so a completion that arrives during
        // this call is still seen.
        dataSource.reloadData(false, true);
    }
}
