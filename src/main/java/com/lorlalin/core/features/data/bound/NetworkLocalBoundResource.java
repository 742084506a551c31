package com.lorlalin.core.features.data.bound;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

import com.lorlalin.core.features.data.remote.ApiResponse;
import com.lorlalin.core.features.data.vo.Resource;
import com.lorlalin.core.utils.AppExecutors;

import java.util.Objects;

/**
 * Always fetches from the network. While the call runs the stored data is shown as loading; a
 * fetched result is saved on the disk thread and then given as success (a one-shot local read
 * would still hold the old data). On failure the stored data stays, with the error.
 */
public abstract class NetworkLocalBoundResource<T> {

    private final AppExecutors appExecutors;
    private final MediatorLiveData<Resource<T>> result = new MediatorLiveData<>();

    @MainThread
    public NetworkLocalBoundResource(AppExecutors appExecutors) {
        this.appExecutors = appExecutors;
        result.setValue(Resource.<T>loading(null));
        final LiveData<T> dbSource = loadFromDb();
        final LiveData<ApiResponse<T>> apiResponse = createCall();
        result.addSource(dbSource, data -> setValue(Resource.loading(data)));
        result.addSource(apiResponse, response -> {
            result.removeSource(apiResponse);
            result.removeSource(dbSource);
            if (response != null && response.isSuccessful()) {
                appExecutors.diskIO().execute(() -> {
                    saveCallResult(response.body);
                    appExecutors.mainThread().execute(() -> setValue(Resource.success(response.body)));
                });
            } else {
                String message = response == null ? null : response.errorMessage;
                result.addSource(dbSource, data -> setValue(Resource.error(message, data)));
            }
        });
    }

    @MainThread
    private void setValue(Resource<T> newValue) {
        if (!Objects.equals(result.getValue(), newValue)) {
            result.setValue(newValue);
        }
    }

    public LiveData<Resource<T>> asLiveData() {
        return result;
    }

    @WorkerThread
    protected abstract void saveCallResult(@NonNull T data);

    @NonNull
    @MainThread
    protected abstract LiveData<T> loadFromDb();

    @NonNull
    @MainThread
    protected abstract LiveData<ApiResponse<T>> createCall();
}
