/*
 * Calls loadFromDb from the constructor, so a subclass must be able to answer it before its own
 * fields are initialised. The database source stays attached for the result's whole life, and each
 * emission, null included, replaces the initial loading value as a success.
 */
package com.lorlalin.core.features.data.bound;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

import com.lorlalin.core.features.data.vo.Resource;

/**
 * Serves data from the database only: loading first, then every stored value as success.
 */
public abstract class LocalBoundResource<ResultType, RequestType> {

    private final MediatorLiveData<Resource<ResultType>> result = new MediatorLiveData<>();

    @MainThread
    public LocalBoundResource() {
        result.setValue(Resource.<ResultType>loading(null));
        result.addSource(loadFromDb(), data -> result.setValue(Resource.success(data)));
    }

    public LiveData<Resource<ResultType>> asLiveData() {
        return result;
    }

    @NonNull
    @MainThread
    protected abstract LiveData<ResultType> loadFromDb();
}
