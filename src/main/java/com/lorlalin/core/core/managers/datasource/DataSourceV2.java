/*
 * Listener-based data source contract: besides reload, cancel and clear it reports a
 * DataSourceState, the last ResponseError and a type-specific empty value, and notifies registered
 * DataSourceListenerV2 instances.
 */
package com.lorlalin.core.core.managers.datasource;

import com.ellaza.asyncrequest.errors.ResponseError;

public interface DataSourceV2<T> {
    void reloadData();

    void reloadData(boolean loadFromCache, boolean useDefaultCacheExpirationDelay);

    void cancel();

    void clear();

    T getEmptyData();

    T getData();

    DataSourceState getState();

    ResponseError getLastError();

    void addListener(DataSourceListenerV2<T> listener);

    void removeListener(DataSourceListenerV2<T> listener);
}
