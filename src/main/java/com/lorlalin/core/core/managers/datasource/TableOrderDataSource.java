/*
 * Loads one table order of one restaurant from the order manager, with a disk cache file keyed by
 * restaurant id and order id. The static saveInCache writes an order into that same file. An order
 * obtained elsewhere can thus be cached for a later TableOrderDataSource with matching ids.
 */
package com.lorlalin.core.core.managers.datasource;

import com.ellaza.asyncrequest.AsyncResult;
import com.ellaza.asyncrequest.ResponseListener;
import com.ellaza.asyncrequest.util.DiskCacheUtils;
import com.lorlalin.core.core.api.model.Restaurant;
import com.lorlalin.core.core.api.model.TableOrder;
import com.lorlalin.core.core.app.ManagerContext;

import java.io.File;

public class TableOrderDataSource extends AbstractDataSourceV2<TableOrder> {
    private Restaurant mRestaurant;
    private int mOrderId;

    public static void saveInCache(ManagerContext managerContext, int restaurantId, TableOrder tableOrder) {
        // Writes asynchronously; tableOrder must be non-null because its id picks the file.
        DiskCacheUtils.storeDataInCacheAsync(getCacheFile(managerContext, restaurantId, tableOrder.getId()), tableOrder);
    }

    private static File getCacheFile(ManagerContext managerContext, int restaurantId, int orderId) {
        return managerContext.getCacheManager().getCacheFile(TableOrder.class, restaurantId, orderId);
    }

    public TableOrderDataSource(ManagerContext managerContext, Restaurant restaurant, int orderId) {
        // restaurant must be non-null, since its id is read to locate the cache file before any
        // field is set.
        super(managerContext, getCacheFile(managerContext, restaurant.getId(), orderId));
        mRestaurant = restaurant;
        mOrderId = orderId;
    }

    @Override
    protected AsyncResult<TableOrder> executeDataRequest(final ResponseListener<TableOrder> listener) {
        return mManagerContext.getOrderManager().getTableOrder(mRestaurant, mOrderId, listener);
    }
}
