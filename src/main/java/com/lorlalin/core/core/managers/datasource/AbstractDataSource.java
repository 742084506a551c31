/*
 * Holds the latest response of a data request and tells listeners when loading starts, when data
 * updates and when loading ends. reloadData can start a disk-cache read and a remote request side
 * by side, and a cached result is shown only until a remote response arrives. A cache file fresh
 * enough skips the remote request unless the cache read fails, and each successful remote result
 * is written back to the file. State lives in mResponse plus the two pending results, and
 * isLoading is true only before the first response. Subclasses supply executeDataRequest and may
 * override getEmptyData and the listener hooks.
 */
package com.lorlalin.core.core.managers.datasource;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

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

public abstract class AbstractDataSource<T> implements DataSource<T>, ResponseListener<T> {

    /**
     * Pending remote request; set by reloadData and cleared when its response arrives or on
     * cancel.
     */
    private AsyncResult<T> mAsyncResult;
    /**
     * Pending disk-cache read; nulled on cancel or when a remote response wins, which makes a late
     * cache callback return early.
     */
    private AsyncResult<T> mAsyncCacheResult;

    private @Nullable
    File mCacheFile;
    private @Nullable
    Response<T> mResponse;
    private List<DataSourceListener<T>> mListeners = new ArrayList<>();
    protected final ManagerContext mManagerContext;
    /**
     * Whether mResponse came from the cache file rather than from the remote request.
     */
    private boolean mCachedData;

    private boolean mUseCache = true;
    /**
     * Cache age in milliseconds below which reloadData skips the remote request.
     */
    private long mCacheExpirationDelay = 5000;

    public AbstractDataSource(ManagerContext managerCtx, File cacheFile) {
        mManagerContext = managerCtx;

        // mUseCache is initialized to true before this body runs, so the given file is kept.
        if (mUseCache) {
            mCacheFile = cacheFile;
        } else {
            mCacheFile = null;
        }
    }

    public File getCacheFile() {
        return mCacheFile;
    }

    public void addListener(DataSourceListener<T> dataSourceListener) {
        mListeners.add(dataSourceListener);
        // The hook fires on the change from zero listeners to one, not on every addition.
        if (mListeners.size() == 1)
            onFirstListenerAdded();

        // A late listener catches up: it hears that loading started if a request is pending, or
        // gets an update if data is already present and non-null.
        if (isLoading())
            dataSourceListener.onLoadingStarted(this);
        else if (isLoaded() && (getData() != null))
            dataSourceListener.onDataSourceUpdated(this);
    }

    public void removeListener(DataSourceListener<T> dataSourceListener) {
        // The hook runs only when this call removed the last registered listener.
        if (mListeners.remove(dataSourceListener) && mListeners.isEmpty())
            onAllListenerRemoved();

        // A listener that may have been told loading started also hears that it ended, even though
        // it is no longer registered.
        if (isLoading())
            dataSourceListener.onLoadingFinished(this);
    }

    private void notifyLoadingStarted() {
        // Iterates a copy so listeners can add or remove themselves during the callback.
        for (DataSourceListener<T> dataSourceListener : new ArrayList<>(mListeners)) {
            dataSourceListener.onLoadingStarted(this);
        }
    }

    private void notifyDataSourceUpdateStarted() {
        for (DataSourceListener<T> dataSourceListener : new ArrayList<>(mListeners)) {
            dataSourceListener.onDataSourceUpdateStarted(this);
        }
    }

    private void notifyDataSourceUpdated() {
        for (DataSourceListener<T> dataSourceListener : new ArrayList<>(mListeners)) {
            dataSourceListener.onDataSourceUpdated(this);
        }
    }

    private void notifyLoadingFinished() {
        for (DataSourceListener<T> dataSourceListener : new ArrayList<>(mListeners)) {
            dataSourceListener.onLoadingFinished(this);
        }
    }

    protected abstract AsyncResult<T> executeDataRequest(ResponseListener<T> responseListener);

    protected void onFirstListenerAdded() {}

    protected void onAllListenerRemoved() {}

    @Override
    public void onResponseReceive(RequestContext requestContext, @NonNull Response<T> response) {
        this.mAsyncResult = null;

        // An error never overwrites good data: after a successful response it is dropped, and
        // after an earlier error it replaces that error; listeners still get an update but no
        // loading-finished.
        if ((mResponse != null) && response.withError()) {
            if (mResponse.withError()) {
                mResponse = response;
            }

            notifyDataSourceUpdated();

            return;
        }

        // Loading-finished fires only for the first response, because a cached result may already
        // have ended loading.
        boolean notifyFinished = mResponse == null;
        mCachedData = false;
        mResponse = response;

        // A remote response supersedes any cache read still in flight.
        if (mAsyncCacheResult != null) {
            mAsyncCacheResult.cancel();
            mAsyncCacheResult = null;
        }

        if (response.hasResult()) {
            File cacheFile = mCacheFile;

            if (cacheFile != null) {
                // Only results are cached; error responses leave the file as it was.
                DiskCacheUtils.storeDataInCacheAsync(cacheFile, response.getResult());
            }
        }

        if (notifyFinished)
            notifyLoadingFinished();

        notifyDataSourceUpdated();
    }

    @Override
    public boolean isLoading() {
        // After the first response, later reloads count as updates rather than loading.
        return (mResponse == null) && ((mAsyncResult != null) || (mAsyncCacheResult != null));
    }

    @Override
    public boolean isLoaded() {return mResponse != null;}

    @Override
    public boolean isDataRequested() {
        return isLoading() || isLoaded();
    }

    @Override
    public boolean isRequestExecuting() {
        return mAsyncResult != null;
    }

    public void reloadData() {
        reloadData(true, false);
    }

    @Override
    public void reloadData(boolean useCache, boolean forceReload) {

        boolean notifyUpdate = false;
        boolean expired = false;

        File cacheFile = mCacheFile;
        if (!forceReload && useCache && (cacheFile != null) && cacheFile.exists()) {
            // True when the cache file was modified within the last mCacheExpirationDelay ms. With
            // the default of 5000, a file written 3000 ms ago gives true and the remote request is
            // skipped, while one written 8000 ms ago gives false. Stays false on a forced reload
            // or without the cache.
            expired = cacheFile.lastModified() >= (System.currentTimeMillis() - mCacheExpirationDelay);
        }

        // The cache is read only when nothing is loaded yet and no cache read is already pending.
        if (useCache && (cacheFile != null) && (mResponse == null) && (mAsyncCacheResult == null)) {
            notifyUpdate = true;

            final boolean skipRemoteRequest = expired;

            mAsyncCacheResult = executeCacheRequest(new ResponseListener<T>() {
                @Override
                public void onResponseReceive(RequestContext requestContext, Response<T> response) {

                    // A null field means this read was cancelled or superseded by a remote
                    // response.
                    if (mAsyncCacheResult == null)
                        return;

                    mAsyncCacheResult = null;

                    if (isLoaded())
                        return;

                    // A failed cache read falls back to the remote request only if the freshness
                    // check had skipped it.
                    if (response.withError()) {
                        if (skipRemoteRequest) // remote request was not performed before
                            mAsyncResult = executeDataRequest(AbstractDataSource.this);
                    } else {
                        boolean notifyFinished = mResponse == null;

                        mCachedData = true;
                        mResponse = response;

                        if (notifyFinished)
                            notifyLoadingFinished();

                        AbstractDataSource.this.notifyDataSourceUpdated();
                    }
                }
            });

        }

        // A remote request starts when none is pending, or replaces the pending one on a forced
        // reload; otherwise the current request keeps running.
        if (!expired) {
            if (mAsyncResult == null) {
                mAsyncResult = executeDataRequest(this);
                notifyUpdate = true;
            } else if (forceReload) {
                mAsyncResult.cancel();

                mAsyncResult = executeDataRequest(this);
                notifyUpdate = true;
            }
        }

        if (notifyUpdate) {
            // Loading-started is sent only before the first response, while update-started is sent
            // on every reload that began work.
            if (isLoading() && !isLoaded())
                notifyLoadingStarted();
            notifyDataSourceUpdateStarted();
        }
    }

    private AsyncResult<T> executeCacheRequest(final ResponseListener<T> responseListener) {
        final AsyncResult<T> cacheResult = DiskCacheUtils.loadDataFromCacheAsync(mCacheFile, responseListener);

        return cacheResult;
    }

    private void cancel(boolean notify) {
        boolean notifyCancel = false;

        if (mAsyncResult != null) {
            mAsyncResult.cancel();
            mAsyncResult = null;

            notifyCancel = true;
        }

        if (mAsyncCacheResult != null) {
            mAsyncCacheResult.cancel();
            mAsyncCacheResult = null;

            notifyCancel = true;
        }

        // Loading-finished is sent only if something was pending; mResponse is kept, so data
        // already loaded survives a cancel.
        if (notifyCancel && notify)
            notifyLoadingFinished();
    }

    @Override
    public void cancel() {
        cancel(true);
    }

    private void clear(boolean notify) {
        cancel(notify);

        // Also deletes the cache file, so the next reload finds no fresh cache and sends the
        // remote request.
        boolean notifyClear = mResponse != null;
        mCachedData = false;
        mResponse = null;

        File cacheFile = mCacheFile;

        if (cacheFile != null) {
            DiskCacheUtils.removeDataInCache(cacheFile);
        }

        if (notifyClear && notify)
            notifyDataSourceUpdated();
    }

    @Override
    public void clear() {
        clear(true);
    }

    @Override
    public T getData() {
        // Before any response, subclasses decide through getEmptyData what empty data looks like.
        return (mResponse == null) ? getEmptyData() : mResponse.getResult();
    }

    public void updateData(T data) {
        // Replaces the response with a local result without writing the cache file or changing the
        // pending requests.
        mResponse = Response.fromResult(data);
        notifyDataSourceUpdated();
    }

    protected T getEmptyData() {
        return null;
    }

    @Override
    public ResponseError getError() {
        return mResponse == null ? null : mResponse.getError();
    }
}
