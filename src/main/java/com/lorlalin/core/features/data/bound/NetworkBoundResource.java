/*
 * The constructor posts loading, then takes one value from loadFromDb so that shouldFetch can
 * decide. Without a fetch, it attaches the same source again to emit success values. With a fetch,
 * stored values show as loading until the call answers. A success is saved on diskIO and a fresh
 * loadFromDb is then observed; a failure reattaches the old source with the error message. Every
 * change goes through setValue, which drops values equal to the current one.
 */
package com.lorlalin.core.features.data.bound;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

import com.lorlalin.core.features.data.remote.ApiResponse;
import com.lorlalin.core.features.data.vo.Resource;
import com.lorlalin.core.utils.AppExecutors;

import java.util.Objects;

/**
 * Serves data from the database, and fetches it from the network first when shouldFetch says so.
 * A fetched result is saved on the disk thread and then read back from the database.
 */
public abstract class NetworkBoundResource<ResultType, RequestType> {

    private final AppExecutors appExecutors;
    private final MediatorLiveData<Resource<ResultType>> result = new MediatorLiveData<>();

    @MainThread
    public NetworkBoundResource(AppExecutors appExecutors) {
        this.appExecutors = appExecutors;
        result.setValue(Resource.<ResultType>loading(null));
        final LiveData<ResultType> dbSource = loadFromDb();
        result.addSource(dbSource, data -> {
            // Removed before deciding, so the first value serves only shouldFetch and the branches
            // can add the source again without MediatorLiveData rejecting a duplicate source.
            result.removeSource(dbSource);
            if (shouldFetch(data)) {
                fetchFromNetwork(dbSource);
            } else {
                result.addSource(dbSource, newData -> setValue(Resource.success(newData)));
            }
        });
    }

    @MainThread
    private void setValue(Resource<ResultType> newValue) {
        if (!Objects.equals(result.getValue(), newValue)) {
            result.setValue(newValue);
        }
    }

    private void fetchFromNetwork(final LiveData<ResultType> dbSource) {
        final LiveData<ApiResponse<RequestType>> apiResponse = createCall();
        // Re-adding dbSource makes it deliver its latest stored value again, now wrapped as
        // loading while the call runs.
        result.addSource(dbSource, newData -> setValue(Resource.loading(newData)));
        result.addSource(apiResponse, response -> {
            result.removeSource(apiResponse);
            result.removeSource(dbSource);
            if (response != null && response.isSuccessful()) {
                appExecutors.diskIO().execute(() -> {
                    saveCallResult(response.body);
                    // Back on the main thread, where sources are added; a new loadFromDb query is
                    // observed so that the saved data is what gets shown.
                    appExecutors.mainThread().execute(() ->
                            result.addSource(loadFromDb(),
                                    newData -> setValue(Resource.success(newData))));
                });
            } else {
                String message = response == null ? null : response.errorMessage;
                result.addSource(dbSource, newData -> setValue(Resource.error(message, newData)));
            }
        });
    }

    public LiveData<Resource<ResultType>> asLiveData() {
        return result;
    }

    @WorkerThread
    protected abstract void saveCallResult(@NonNull RequestType item);

    @MainThread
    protected abstract boolean shouldFetch(@Nullable ResultType data);

    @NonNull
    @MainThread
    protected abstract LiveData<ResultType> loadFromDb();

    @NonNull
    @MainThread
    protected abstract LiveData<ApiResponse<RequestType>> createCall();
}
