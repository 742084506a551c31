/*
 * Base class for a data source that serves a value of type T either from a file cache read through
 * DiskCacheUtils or from a service request supplied by a subclass, trying them one after the other
 * rather than in parallel. reloadData reads the cache file only while no cache response has been
 * stored and the file is younger than the expiration delay; otherwise it sends the service
 * request. A cache miss makes the cache listener start the service request itself. Progress is
 * kept as DataSourceState flag bits, and listeners hear of it through onLoadingStarted,
 * onUpdateStarted, onUpdateFinished and onLoadingFinished.
 */
package com.lorlalin.core.core.managers.datasource;

import androidx.annotation.NonNull;

import com.ellaza.asyncrequest.AsyncResult;
import com.ellaza.asyncrequest.RequestContext;
import com.ellaza.asyncrequest.Response;
import com.ellaza.asyncrequest.ResponseListener;
import com.ellaza.asyncrequest.errors.ResponseError;
import com.ellaza.asyncrequest.util.DiskCacheUtils;
import com.lorlalin.core.core.app.ManagerContext;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public abstract class AbstractDataSourceV3<T> implements DataSourceV2<T> {
    protected final ManagerContext mManagerContext;

    private DataSourceState mDataSourceState = DataSourceState.NONE;

    private boolean mIsCacheEnabled = true;
    /**
     * Zero by default, which makes isCacheNotExpired false for any file not modified in the
     * future. reloadData therefore does not read the cache file until setCacheExpirationDelay is
     * called with a positive value.
     */
    private long mCacheExpirationDelay = 0L;
    private Response<T> mServiceResponse;
    private Response<T> mCacheResponse;

    /**
     * Not synchronized and open to the package; duplicates are allowed, so a listener added twice
     * is called twice.
     */
    List<DataSourceListenerV2<T>> mListeners = new ArrayList<>();
    private AsyncResult<T> mAsyncServiceResult;
    private AsyncResult<T> mAsyncCacheResult;
    private File mCacheFile;

    public AbstractDataSourceV3(ManagerContext managerContext, File cacheFileName) {
        this.mManagerContext = managerContext;
        mCacheFile = cacheFileName;
    }

    /**
     * Enable/disable cache for current data source.
     *
     * @param useCache true to enable caching
     */
    public void setCacheEnabled(boolean useCache) {
        mIsCacheEnabled = useCache;
    }

    @Override
    public DataSourceState getState() {
        return mDataSourceState;
    }

    @Override
    public T getData() {
        if (mServiceResponse != null && !mServiceResponse.withError()) {
            return mServiceResponse.getResult();
        }
        if (mCacheResponse != null && !mCacheResponse.withError()) {
            return mCacheResponse.getResult();
        }
        return null;
    }

    @Override
    public T getEmptyData() {
        return null;
    }

    @Override
    public ResponseError getLastError() {
        return mServiceResponse == null ? null : mServiceResponse.getError();
    }

    public void reloadData() {
        reloadData(true, false);
    }

    @Override
    public void reloadData(boolean useCache, boolean cancelRunning) {
        int newState = mDataSourceState.intState();
        // The flags are captured before any change; onLoadingStarted below fires only when the
        // source had not retrieved data, and onUpdateStarted only when nothing was loading.
        boolean loading = mDataSourceState.isDataRetrieved();
        boolean updating = mDataSourceState.isDataLoading();

        if (cancelRunning) {
            if (mAsyncServiceResult != null) {
                mAsyncServiceResult.cancel();
                mAsyncServiceResult = null;
            }

            if (mAsyncCacheResult != null) {
                mAsyncCacheResult.cancel();
                mAsyncCacheResult = null;
            }
        }
        // Cache and service are exclusive within one call. The cache file is read only if no cache
        // response is stored, no read is pending, caching is on and the file is fresh; otherwise
        // the service request is sent unless one is running. So a reload during a pending cache
        // read sends the service request.
        if (mCacheResponse == null && useCache &&
                mAsyncCacheResult == null && mIsCacheEnabled && mCacheFile != null && isCacheNotExpired()) {

            newState |= DataSourceState.CACHE_DATA_REQUESTED.intState() | DataSourceState.CACHE_DATA_LOADING.intState();
            mAsyncCacheResult = DiskCacheUtils.loadDataFromCacheAsync(mCacheFile, mCacheDataListener);

        } else if (mAsyncServiceResult == null) {
            newState |= DataSourceState.SERVICE_DATA_REQUESTED.intState() | DataSourceState.SERVICE_DATA_LOADING.intState();
            mAsyncServiceResult = executeDataRequest(mServiceDataListener);
        }
        mDataSourceState = DataSourceState.get(newState);

        if (!loading && mDataSourceState.isDataRequested()) {
            notifyLoadingStarted();
        }
        if (!updating && mDataSourceState.isDataLoading()) {
            notifyUpdateStarted();
        }
    }

    private boolean isCacheNotExpired() {
        // Fresh means modified within the last mCacheExpirationDelay milliseconds. Example: with a
        // delay of 60000 and a file written 30000 ms ago, lastModified is greater than now minus
        // 60000, so the result is true; for a file written 90000 ms ago it is false. A missing
        // file gives lastModified 0, so false.
        return mCacheFile.lastModified() > System.currentTimeMillis() - mCacheExpirationDelay;
    }

    /**
     * Subclasses start the request and deliver its response to the given listener; the returned
     * handle is stored in mAsyncServiceResult so cancel and reloadData can cancel it.
     */
    protected abstract AsyncResult<T> executeDataRequest(ResponseListener<T> dataListener);

    /**
     * Sets cache expiration period
     * @param delay delay time in milliseconds
     */
    public void setCacheExpirationDelay(long delay) {
        mCacheExpirationDelay = delay;
    }

    @Override
    public void cancel() {
        // Cancels the requests but leaves the state flags and stored responses as they are;
        // clear() resets those too.
        if (mAsyncServiceResult != null) {
            mAsyncServiceResult.cancel();
            mAsyncServiceResult = null;
        }

        if (mAsyncCacheResult != null) {
            mAsyncCacheResult.cancel();
            mAsyncCacheResult = null;
        }
    }

    @Override
    public void clear() {
        // Drops both in-memory responses and resets the state; the cache file itself is only
        // removed by clearCachedData.
        cancel();
        mServiceResponse = null;
        mCacheResponse = null;
        mDataSourceState = DataSourceState.NONE;
    }

    /**
     * If data is being loaded the listener gets onLoadingStarted right away;
     * if data source already has data it calls:
     * listener.onUpdateFinished(this, fromCache);
     *
     * @param listener
     */
    @Override
    public void addListener(DataSourceListenerV2<T> listener) {
        mListeners.add(listener);
        if (mListeners.size() == 1) {
            onFirstListenerAdded();
        }
        // Replays the current progress to the new listener only. fromCache is true unless service
        // data has been loaded.
        if (mDataSourceState.isDataRetrieving()) {
            listener.onLoadingStarted(this);
        } else if (mDataSourceState.isDataRetrieved()) {
            listener.onUpdateFinished(this, !mDataSourceState.includes(DataSourceState.SERVICE_DATA_LOADED));
        }
    }

    @Override
    public void removeListener(DataSourceListenerV2<T> listener) {
        if (mListeners.remove(listener)) {
            if (mListeners.isEmpty()) {
                onAllListenerRemoved();
            }
        }
        // Sends onLoadingFinished to the removed listener so it is not left waiting, even when it
        // was not in the list.
        if (mDataSourceState.isDataRetrieving()) {
            listener.onLoadingFinished(this);
        }
    }

    /**
     * Called when first listener was added to data source.
     */
    protected void onFirstListenerAdded() {

    }

    /**
     * Called when last listener was removed from listener list.
     */
    protected void onAllListenerRemoved() {

    }

    /**
     * Sets data from an external update and notifies listeners.
     */
    public void updateData(T data) {
        // onUpdateStarted is sent only when no load is running; the state flags are left unchanged
        // and nothing is written to the cache file.
        if (!mDataSourceState.isDataLoading()) {
            notifyUpdateStarted();
        }
        mServiceResponse = Response.fromResult(data);
        notifyUpdateFinished(false);
    }

    /**
     * Return true if cache available, cache is enabled and file exists
     */
    public boolean hasCachedData() {
        if (mIsCacheEnabled && mCacheFile != null && mCacheFile.exists()) {
            return true;
        }
        return false;
    }

    public void cacheData(T data) {
        // The write is asynchronous, and null data is ignored, so an existing cache file is kept.
        if (mIsCacheEnabled && mCacheFile != null && data != null) {
            DiskCacheUtils.storeDataInCacheAsync(mCacheFile, data);
        }
    }

    public void clearCachedData() {
        // Removes the file but keeps mCacheResponse, so data already read is still returned by
        // getData.
        if (mCacheFile != null) {
            DiskCacheUtils.removeDataInCache(mCacheFile);
        }
    }

    private void notifyLoadingStarted() {

        // Iterates over a snapshot so listeners may add or remove listeners during their callback.
        ArrayList<DataSourceListenerV2<T>> listeners = new ArrayList<>(mListeners);

        for (DataSourceListenerV2<T> listener : listeners) {
            listener.onLoadingStarted(this);
        }
    }

    private void notifyLoadingFinished() {
        ArrayList<DataSourceListenerV2<T>> listeners = new ArrayList<>(mListeners);

        for (DataSourceListenerV2<T> listener : listeners) {
            listener.onLoadingFinished(this);
        }
    }

    private void notifyUpdateStarted() {
        ArrayList<DataSourceListenerV2<T>> listeners = new ArrayList<>(mListeners);

        for (DataSourceListenerV2<T> listener : listeners) {
            listener.onUpdateStarted(this);
        }
    }

    private void notifyUpdateFinished(boolean fromCache) {
        ArrayList<DataSourceListenerV2<T>> listeners = new ArrayList<>(mListeners);

        for (DataSourceListenerV2<T> listener : listeners) {
            listener.onUpdateFinished(this, fromCache);
        }
    }

    protected void onServerResponseReceive(@NonNull RequestContext requestContext,
                                           @NonNull Response<T> response, int siteId) {
        // Read before the flags change; onLoadingFinished is sent only if the source had not
        // already retrieved data.
        boolean loading = mDataSourceState.isDataRetrieved();
        int newState = mDataSourceState.intState() & ~DataSourceState.SERVICE_DATA_LOADING.intState();
        if (response.hasResult()) {
            newState |= DataSourceState.SERVICE_DATA_LOADED.intState();
        } else {
            newState |= DataSourceState.SERVICE_ERROR.intState();
        }
        mServiceResponse = response;
        mAsyncServiceResult = null;

        // Fresh service data also counts as cache data: it replaces mCacheResponse, marks the
        // cache as loaded and cancels a pending cache read so an older result cannot arrive later.
        if (response.hasResult()) {
            newState &= ~DataSourceState.CACHE_DATA_LOADING.intState();
            newState |= DataSourceState.CACHE_DATA_LOADED.intState();

            mCacheResponse = response;
            if (mAsyncCacheResult != null) {
                mAsyncCacheResult.cancel();
                mAsyncCacheResult = null;
            }

            // Only siteId 0, the value mServiceDataListener passes, writes the result back to the
            // cache file.
            if (mIsCacheEnabled && mCacheFile != null && siteId == 0) {
                DiskCacheUtils.storeDataInCacheAsync(mCacheFile, response.getResult());
            }
        }

        mDataSourceState = DataSourceState.get(newState);

        // A failure while a cache read is still pending leaves reporting to the cache listener,
        // whose miss or hit decides what listeners hear.
        if (!response.hasResult() && mDataSourceState.includes(DataSourceState.CACHE_DATA_LOADING)) {
            return;
        }
        notifyUpdateFinished(false);
        if (!loading) {
            notifyLoadingFinished();
        }
    }

    /**
     * Response result listener for service (online) request
     */
    private final ResponseListener<T> mServiceDataListener = new ResponseListener<T>() {
        @Override
        public void onResponseReceive(@NonNull RequestContext requestContext, @NonNull Response<T> response) {
            onServerResponseReceive(requestContext, response, 0);
        }
    };

    /**
     * Response result listener for cache (offline) request
     */
    private final ResponseListener<T> mCacheDataListener = new ResponseListener<T>() {
        @Override
        public void onResponseReceive(@NonNull RequestContext requestContext, @NonNull Response<T> response) {
            boolean loading = mDataSourceState.isDataRetrieved();
            int newState = mDataSourceState.intState() & ~DataSourceState.CACHE_DATA_LOADING.intState();
            if (response.hasResult()) {
                newState |= DataSourceState.CACHE_DATA_LOADED.intState();
            }
            mAsyncCacheResult = null;
            mDataSourceState = DataSourceState.get(newState);

            // After any cache response, mCacheResponse is non-null, so the next reloadData skips
            // the cache and sends the service request.
            mCacheResponse = response;
            // Java binds && before ||, and CACHE_DATA_LOADED was just set for a hit. So this
            // reports on any cache hit, or whenever SERVICE_ERROR is set, including a miss after
            // an earlier failed service call.
            if (response.hasResult() && mDataSourceState.includes(DataSourceState.CACHE_DATA_LOADED) || mDataSourceState.includes(DataSourceState.SERVICE_ERROR)) {

                notifyUpdateFinished(true);
                if (!loading) {
                    notifyLoadingFinished();
                }
            } else if (!response.hasResult() && mAsyncServiceResult == null) {
                // A miss with no service request running starts one; its listener reports.
                int serviceState = mDataSourceState.intState() | DataSourceState.SERVICE_DATA_REQUESTED.intState()
                        | DataSourceState.SERVICE_DATA_LOADING.intState();
                mAsyncServiceResult = executeDataRequest(mServiceDataListener);
                mDataSourceState = DataSourceState.get(serviceState);
            }
        }
    };
}
