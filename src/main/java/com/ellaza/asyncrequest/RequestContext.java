package com.ellaza.asyncrequest;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ellaza.asyncrequest.exceptions.RequestCanceledException;
import com.ellaza.asyncrequest.util.DebugUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Context that is shared for current request. Each {@link Request} execution has own
 * request context.
 */
public class RequestContext {

    /**
     * Shared placeholder: publishing data or registering services throws
     * UnsupportedOperationException, and cancelling is ignored so the one shared instance is never
     * left marked canceled for every caller.
     */
    private static final RequestContext EMPTY_CONTEXT = new RequestContext(null, Request.empty()) {

        @Override
        public synchronized void publishData(String key, Object data) {
            throw new UnsupportedOperationException();
        }

        @Override
        public synchronized void setCanceled() {
            //nothing to do
        }

        @Override
        public synchronized void registerService(String label, RequestService requestService) {
            throw new UnsupportedOperationException();
        }
    };

    @Nullable
    private Context mSystemContext;

    private Request<?> mRequest;
    private boolean mCanceled;

    /**
     * Published data and services are guarded by this object's monitor; every accessor that
     * touches them is synchronized.
     */
    private HashMap<String, Object> mPublishedData = new HashMap<>();
    private Map<String, RequestService> mServices = new HashMap<String, RequestService>();

    public RequestContext(@Nullable Context context, @NonNull Request<?> request) {
        DebugUtils.assertNotNull(request);
        mSystemContext = context;
        mRequest = request;
    }

    /**
     * Convenient method for getting system context. Nullable
     *
     * @return returns system context if was saved, null otherwise.
     */
    public Context getSystemContext() {
        return mSystemContext;
    }

    /**
     * @return returns current {@link Request} object
     */
    public Request<?> getRequest() {
        return mRequest;
    }

    /**
     * Allows to publish some data for current request context that will be synchronized by current
     * object. Usefull for different {@link RequestService}.
     *
     * @param label - key for passed object
     * @param data  - object that need to be published
     */
    public synchronized void publishData(String label, Object data) {
        mPublishedData.put(label, data);
    }

    /**
     * @param label - key for getting object that was previously published using
     *              {@link RequestContext#publishData(String, Object)}
     * @return returns published object for passed key
     */
    @Nullable
    public synchronized Object findPublishedData(String label) {
        return mPublishedData.get(label);
    }

    /**
     * Does the same as {@link RequestContext#findPublishedData(String)} but returns data with
     * specified generic type.
     */
    @Nullable
    public synchronized <T> T findPublishedData(String label, Class<T> type) {
        // Class.cast throws ClassCastException when the stored value is of another type; a missing
        // label gives null.
        return type.cast(mPublishedData.get(label));
    }

    /**
     * @return returns true is request was previously cancelled
     */
    public synchronized boolean isCanceled() {
        return mCanceled;
    }

    /**
     * Marks current request as cancelled
     */
    public synchronized void setCanceled() {
        mCanceled = true;
    }

    /**
     * Marks current request as cancelled and throws {@link RequestCanceledException}
     * Usually appropriate {@link AsyncResult} handles {@link RequestCanceledException} by itself
     *
     * @throws RequestCanceledException
     */
    public void cancel() throws RequestCanceledException {
        // The flag is set before the throw, so isCanceled stays true afterwards. On the empty
        // context the flag is not set, but the exception is still thrown.
        setCanceled();
        throw new RequestCanceledException();
    }

    /**
     * Checks current request state and throws {@link RequestCanceledException} if request was
     * cancelled. Usually appropriate {@link AsyncResult} handles {@link RequestCanceledException}
     * by itself
     *
     * @throws RequestCanceledException
     */
    public final void checkIfCanceled() throws RequestCanceledException {
        // Reads the flag through the synchronized isCanceled, so a cancel made on another thread
        // is seen here.
        if (isCanceled()) {
            throw new RequestCanceledException();
        }
    }

    /**
     * Registers particular service that can be accessed from current context
     *
     * @param label          - label of service that will be registered
     * @param requestService service that will be registered
     * @see RequestService
     */
    public synchronized void registerService(String label, RequestService requestService) {
        // Registering under an existing label replaces the earlier service.
        mServices.put(label, requestService);
    }

    /**
     * Removes previously registered service using {@link RequestContext#registerService(String, RequestService)}
     *
     * @param label label of service that will be removed
     */
    public synchronized void unregisterService(String label) {
        mServices.remove(label);
    }

    /**
     * Allows to get access for previously registered service using
     * {@link RequestContext#registerService(String, RequestService)}
     *
     * @param label label of service that will be returned
     * @return returns {@link RequestService} for passed label
     * @see RequestService
     */
    public synchronized RequestService getService(String label) {
        return mServices.get(label);
    }

    @NonNull
    public static RequestContext createDefaultContext(@Nullable Context context, @NonNull Request<?> request) {
        return new RequestContext(context, request);
    }

    @NonNull
    public static RequestContext emptyContext() {
        return EMPTY_CONTEXT;
    }
}
