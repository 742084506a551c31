/*
 * Callback set for DataSourceV2; onUpdateFinished carries an isError flag, so listeners learn
 * about failures without a separate error callback.
 */
package com.lorlalin.core.core.managers.datasource;

public interface DataSourceListenerV2<T> {
    void onLoadingStarted(DataSourceV2<T> dataSource);

    void onUpdateStarted(DataSourceV2<T> dataSource);

    void onUpdateFinished(DataSourceV2<T> dataSource, boolean isError);

    void onLoadingFinished(DataSourceV2<T> dataSource);
}
