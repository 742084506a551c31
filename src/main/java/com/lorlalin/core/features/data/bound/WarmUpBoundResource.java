/*
 * Works in two stages on one MediatorLiveData: first the call, then, only if it succeeds, a single
 * read of loadFromDb. Each source is removed on its first value, so later emissions from either
 * are ignored. The whole response goes to isResultResponseDataSame, and saveCallResult runs only
 * when that returns false. Success true is posted on the main thread after the save; the value
 * false appears only together with an error.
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
 * Fetches data to fill the database ahead of use. The stored data is compared with the fetched
 * one, and the fetched data is saved only when they differ. The result says whether the warm-up
 * finished.
 */
public abstract class WarmUpBoundResource<DbType, RequestType> {

    private final AppExecutors appExecutors;
    private final MediatorLiveData<Resource<Boolean>> result = new MediatorLiveData<>();

    @MainThread
    public WarmUpBoundResource(AppExecutors appExecutors) {
        this.appExecutors = appExecutors;
        result.setValue(Resource.<Boolean>loading(null));
        final LiveData<ApiResponse<RequestType>> apiResponse = createCall();
        result.addSource(apiResponse, response -> {
            result.removeSource(apiResponse);
            // A null response and an unsuccessful one both end the warm-up with an error and
            // false, and loadFromDb is never called.
            if (response == null || !response.isSuccessful()) {
                result.setValue(Resource.error(response == null ? null : response.errorMessage, false));
                return;
            }
            final LiveData<DbType> dbSource = loadFromDb();
            result.addSource(dbSource, dbData -> {
                // Only the first stored value is compared. If the query emits again after a save,
                // nothing reacts.
                result.removeSource(dbSource);
                if (isResultResponseDataSame(dbData, response)) {
                    // Equal data skips the disk executor entirely, so success is set within the
                    // same main-thread callback.
                    result.setValue(Resource.success(true));
                } else {
                    appExecutors.diskIO().execute(() -> {
                        saveCallResult(response.body);
                        appExecutors.mainThread().execute(() -> result.setValue(Resource.success(true)));
                    });
                }
            });
        });
    }

    public LiveData<Resource<Boolean>> asLiveData() {
        return result;
    }

    @MainThread
    protected abstract boolean isResultResponseDataSame(DbType dbData, ApiResponse<RequestType> responseData);

    @WorkerThread
    protected abstract void saveCallResult(@NonNull RequestType item);

    @NonNull
    @MainThread
    protected abstract LiveData<DbType> loadFromDb();

    @NonNull
    @MainThread
    protected abstract LiveData<ApiResponse<RequestType>> createCall();
}
