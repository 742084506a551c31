/*
 * Two-outcome callback: either data of type V arrives or an error message string does.
 */
package com.lorlalin.core.core.managers.datasource;

public interface LoadDataCallback<V> {
    void onDataLoaded(V data);
    void onDataNotAvailable(String errorMessage);
}
