/*
 * Observes the call once. On a successful response, it hands the body to saveCallResult on the
 * diskIO executor and then posts success true on the main thread. A null or unsuccessful response
 * gives an error with false at once, and nothing is saved. appExecutors is used only inside the
 * callbacks, so it is not kept in a field.
 */
package com.lorlalin.core.features.data.bound;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

import com.lorlalin.core.features.data.remote.ApiResponse;
import com.lorlalin.core.features.data.vo.Resource;
import com.lorlalin.core.utils.AppExecutors;

/**
 * Fetches data and saves it as it comes, without looking at what is stored. The result says
 * whether the save finished.
 */
public abstract class WarmUpWithoutSaveCheckingBoundResource<RequestType> {

    private final MediatorLiveData<Resource<Boolean>> result = new MediatorLiveData<>();

    @MainThread
    public WarmUpWithoutSaveCheckingBoundResource(AppExecutors appExecutors) {
        result.setValue(Resource.<Boolean>loading(null));
        final LiveData<ApiResponse<RequestType>> apiResponse = createCall();
        result.addSource(apiResponse, response -> {
            // Removed on the first response, so later emissions from the call cannot start a
            // second save.
            result.removeSource(apiResponse);
            if (response == null || !response.isSuccessful()) {
                result.setValue(Resource.error(response == null ? null : response.errorMessage, false));
                return;
            }
            appExecutors.diskIO().execute(() -> {
                saveCallResult(response.body);
                appExecutors.mainThread().execute(() -> result.setValue(Resource.success(true)));
            });
        });
    }

    public LiveData<Resource<Boolean>> asLiveData() {
        return result;
    }

    @WorkerThread
    protected abstract void saveCallResult(@NonNull RequestType item);

    @NonNull
    @MainThread
    protected abstract LiveData<ApiResponse<RequestType>> createCall();
}
