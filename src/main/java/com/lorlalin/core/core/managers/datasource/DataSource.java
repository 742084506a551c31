/*
 * Generic contract for a loadable holder of type T, exposing load status flags, the data, the last
 * ResponseError, and reload, cancel and clear operations.
 */
package com.lorlalin.core.core.managers.datasource;

import com.ellaza.asyncrequest.errors.ResponseError;

public interface DataSource<T> {
    boolean isLoaded();

    boolean isLoading();

    boolean isRequestExecuting();

    boolean isDataRequested();

    void reloadData(final boolean useCache, boolean forceReload);

    void cancel();

    void clear();

    T getData();

    ResponseError getError();
}
