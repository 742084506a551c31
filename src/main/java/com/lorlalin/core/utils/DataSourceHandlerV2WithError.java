/*
 * Handler variant that sends every error to the abstract onErrorReceived instead of the base
 * alert-and-retry flow. Data updates and the progress dialog behave as in DataSourceHandlerV2.
 */
package com.lorlalin.core.utils;

import androidx.fragment.app.FragmentActivity;

import com.ellaza.asyncrequest.errors.ResponseError;
import com.lorlalin.core.core.managers.datasource.DataSourceV2;

public abstract class DataSourceHandlerV2WithError<T> extends DataSourceHandlerV2<T> {
    public DataSourceHandlerV2WithError(FragmentActivity activity) {
        super(activity);
    }

    public DataSourceHandlerV2WithError(FragmentActivity activity, boolean showProgress) {
        super(activity, showProgress);
    }

    /**
     * Takes the same steps as the parent's onUpdateFinished, so errors still come through onError
     * and then onPostDataSourceUpdate.
     */
    @Override
    public void onUpdateFinished(DataSourceV2<T> dataSource, boolean fromCache) {
        // Process the data from the data source
        // If the activity is not running any more, we can ignore this event
        if (mActivity.isFinishing()) {
            return;
        }
        if (dataSource.getData() != null) {
            onDataUpdated(dataSource);
        } else {
            // Process the error
            onError(dataSource, dataSource.getLastError());
        }
        onPostDataSourceUpdate(dataSource);
    }

    /**
     * Skips processError, so no alert or retry action appears unless onErrorReceived provides one.
     */
    @Override
    protected void onError(DataSourceV2<T> dataSource, ResponseError responseError) {
        onErrorReceived(dataSource, responseError);
    }

    public abstract void onErrorReceived(DataSourceV2<T> dataSource, ResponseError responseError);
}
