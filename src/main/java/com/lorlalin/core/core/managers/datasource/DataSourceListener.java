/*
 * Callback set for DataSource, reporting the start and end of loading and the start and end of
 * each data update.
 */
package com.lorlalin.core.core.managers.datasource;

public interface DataSourceListener<T> {
    void onLoadingStarted(DataSource<T> dataSource);

    void onDataSourceUpdateStarted(DataSource<T> dataSource);

    void onDataSourceUpdated(DataSource<T> dataSource);

    void onLoadingFinished(DataSource<T> dataSource);
}
