/*
 * Routes requests to one of three executors chosen by bit flags, and adds customer-aware handling
 * around service requests. A request that needs a loaded customer while the customer is still
 * loading is parked as a QueueEntry, and that entry's proxy result goes back to the caller at
 * once. An ACCOUNT_CHANGED local broadcast drains the queue once loading has ended. Requests that
 * do run get a wrapping listener that logs ApiError responses. On an InvalidAPIKeyError it
 * recreates the guest customer and then either re-sends the request or reports an
 * AccountUpdatedError, while the caller's proxy result follows whichever attempt is in flight.
 */
package com.lorlalin.core.core.managers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ellaza.asyncrequest.AsyncResult;
import com.ellaza.asyncrequest.ExecutionStateListener;
import com.ellaza.asyncrequest.Request;
import com.ellaza.asyncrequest.RequestContext;
import com.ellaza.asyncrequest.RequestExecutor;
import com.ellaza.asyncrequest.RequestService;
import com.ellaza.asyncrequest.Response;
import com.ellaza.asyncrequest.ResponseListener;
import com.ellaza.asyncrequest.ResultHandler;
import com.ellaza.asyncrequest.errors.ResponseError;
import com.ellaza.asyncrequest.executors.AsyncTaskExecutor;
import com.ellaza.asyncrequest.executors.ServiceExecutor;
import com.ellaza.asyncrequest.executors.ThreadExecutor;
import com.ellaza.asyncrequest.requests.http.HttpRequest;
import com.ellaza.asyncrequest.requests.rest.RestApiRequest;
import com.ellaza.asyncrequest.services.RequestExecutorService;
import com.ellaza.asyncrequest.util.AsyncResultProxy;
import com.ellaza.asyncrequest.util.ExecutorUtils;
import com.lorlalin.core.core.api.model.Customer;
import com.lorlalin.core.core.app.ManagerContext;
import com.lorlalin.core.core.app.ServiceManagerContext;
import com.lorlalin.core.core.managers.errors.AccountUpdatedError;
import com.lorlalin.core.core.managers.errors.ApiError;
import com.lorlalin.core.core.managers.errors.InvalidAPIKeyError;

import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.atomic.AtomicReference;

public class RequestManager extends BaseManager {

    /**
     * Shared by every instance; the AsyncTask executor is the fallback when no executor flag is
     * set.
     */
    private static final RequestExecutor sDefaultAsyncExecutor = AsyncTaskExecutor.getInstance();
    private static final RequestExecutor sThreadExecutor = ThreadExecutor.getInstance();

    public static final int FLAG_NONE = 0;
    public static final int FLAG_REQUIRES_LOADED_CUSTOMER = 1;
    public static final int FLAG_RECREATE_GUEST_IF_INVALID_API_KEY = 1 << 1;
    public static final int FLAG_RETRY_IF_ERROR = 1 << 2;
    public static final int FLAG_USE_THREAD_EXECUTOR = 1 << 3;
    public static final int FLAG_USE_SERVICE_EXECUTOR = 1 << 4;
    /**
     * Bits 1, 2 and 4 combine to 7: wait for a loaded customer, recreate the guest on an invalid
     * API key, and hand a retry service to the executor. Neither executor flag is included, so the
     * AsyncTask executor is used.
     */
    public static final int FLAG_DEFAULTS = FLAG_REQUIRES_LOADED_CUSTOMER | FLAG_RECREATE_GUEST_IF_INVALID_API_KEY | FLAG_RETRY_IF_ERROR;

    /**
     * Created lazily on the first service-executor request; volatile so the double-checked lock in
     * getExecutor publishes a fully built instance to other threads.
     */
    private volatile RequestExecutor mServiceExecutor;

    public RequestManager(ManagerContext managerContext) {
        super(managerContext);

        // Instance field initializers, including mReceiver and mRequestQueue, run after super()
        // and before this line, so the receiver registered here is non-null.
        managerContext.registerLocalReceiver(mReceiver, new IntentFilter("com.lorlalin.core.managers.ACCOUNT_CHANGED"));
    }

    // HttpRequest Processing

    protected RequestExecutor getExecutor(int flags) {
        // The service flag wins over the thread flag: flags 24 (both set) return the service
        // executor, flags 8 the thread executor, and flags 0 or 7 the AsyncTask executor.
        boolean serviceExecutorFlag = (flags & FLAG_USE_SERVICE_EXECUTOR) == FLAG_USE_SERVICE_EXECUTOR;

        if (serviceExecutorFlag) {
            if (mServiceExecutor == null) {
                // The second null check under the lock stops two racing callers from each creating
                // a ServiceExecutor.
                synchronized (this) {
                    if (mServiceExecutor == null) {
                        mServiceExecutor = new ServiceExecutor(getAppContext());
                    }
                }
            }
            return mServiceExecutor;
        }

        boolean threadExecutorFlag = (flags & FLAG_USE_THREAD_EXECUTOR) == FLAG_USE_THREAD_EXECUTOR;
        return threadExecutorFlag ? sThreadExecutor : sDefaultAsyncExecutor;
    }

    public <T, E> AsyncResult<E> executeRequest(Request<T> request, ResultHandler<T, E> resultHandler,
                                                ResponseListener<E> listener, int flags) {

        // Plain execution: only the executor flags matter here, and the customer, API-key and
        // retry flags have no effect.
        return ExecutorUtils.execute(getExecutor(flags), request, resultHandler, listener);
    }

    /**
     * Stands in for a request deferred while the customer loads: the caller holds this proxy from
     * the start, and it completes when the request later runs or is rejected.
     */
    static class QueueEntry<T, E> extends AsyncResultProxy<E> implements ResponseListener<E> {
        private Request<T> mRequest;
        private ResultHandler<T, E> mResultHandler;
        private ResponseListener<E> mListener;
        /**
         * Id of the customer at enqueue time, compared with the current customer when the entry is
         * replayed.
         */
        private int mCustomerId;
        private int mFlags;

        QueueEntry(int customerId, Request<T> request, ResultHandler<T, E> resultHandler,
                   ResponseListener<E> listener, int flags) {
            mCustomerId = customerId;
            mRequest = request;
            mResultHandler = resultHandler;
            mListener = listener;
            mFlags = flags;

            // Tells a state-aware listener that execution began even though the request is only
            // queued.
            if (listener instanceof ExecutionStateListener)
                ((ExecutionStateListener) listener).onExecutionStarted();
        }

        void executeAsync(CustomerServiceManager customerManager, RequestManager requestManager) {
            // The request runs only if the same customer is still active; any other id means the
            // account changed while it waited.
            if (customerManager.getCustomer().getId() == mCustomerId) {
                // Replays through executeServiceRequest with the original flags, so the request
                // gets the same invalid-key and retry handling as a direct call.
                AsyncResult<E> result = requestManager.executeServiceRequest(customerManager.getServiceManagerContext(), mRequest, mResultHandler, mListener, mFlags);
                // Feeds the real result's response into this proxy through onResponseReceive
                // below.
                result.addListener(this);
            } else {
                // A different customer: the listener and this proxy both receive an
                // AccountUpdatedError and the request is never sent.
                RequestContext requestContext = RequestContext.emptyContext();
                Response<E> response = Response.fromError(new AccountUpdatedError());

                if (mListener != null) {
                    mListener.onResponseReceive(requestContext, response);

                    if (mListener instanceof ExecutionStateListener)
                        ((ExecutionStateListener) mListener).onExecutionFinished();
                }

                handleResponse(response);
            }
        }

        @Override
        public void onResponseReceive(@NonNull RequestContext requestContext, @NonNull Response<E> response) {
            // Completes the proxy with the real response, then closes the execution state opened
            // in the constructor.
            handleResponse(response);

            if (mListener instanceof ExecutionStateListener)
                ((ExecutionStateListener) mListener).onExecutionFinished();
        }
    }

    /**
     * Deferred requests in arrival order; executeServiceRequest adds to it and mReceiver drains
     * it.
     */
    private Queue<QueueEntry<?, ?>> mRequestQueue = new LinkedList<>();

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            CustomerServiceManager customerManager = getManagerContext().getCustomerManager();
            // While the customer is still loading the queue is left intact for a later broadcast.
            if (customerManager.getCustomer().isLoading())
                return;

            // Each entry is removed before it runs, so the queue ends empty; entries for a
            // different customer fail with AccountUpdatedError inside executeAsync.
            while (!mRequestQueue.isEmpty()) {
                QueueEntry<?, ?> queueEntry = mRequestQueue.poll();
                queueEntry.executeAsync(customerManager, RequestManager.this);
            }
        }
    };

    public <T, E> AsyncResult<E> executeServiceRequest(@NonNull final ServiceManagerContext serviceManagerCtx,
                                                       @NonNull final Request<T> request, @NonNull ResultHandler<T, E> resultHandler,
                                                       @Nullable ResponseListener<E> listener, int flags) {

        // Only this flag combined with a customer load in progress causes queueing; every other
        // flag is applied when the request actually runs.
        boolean requiresLoadedUser = ((flags & FLAG_REQUIRES_LOADED_CUSTOMER) == FLAG_REQUIRES_LOADED_CUSTOMER);

        ManagerContext managerCtx = getManagerContext();
        CustomerServiceManager customerManager = managerCtx.getCustomerManager();
        Customer customer = customerManager.getCustomer();

        if (requiresLoadedUser && customer.isLoading()) {
            // The customer id is captured now so the entry can detect an account switch before it
            // runs.
            QueueEntry<T, E> queueEntry = new QueueEntry<>(customer.getId(), request, resultHandler, listener, flags);
            mRequestQueue.add(queueEntry);
            return queueEntry;
        }

        final boolean recreateGuestIfInvalidApiKeyFlag = ((flags & FLAG_RECREATE_GUEST_IF_INVALID_API_KEY) == FLAG_RECREATE_GUEST_IF_INVALID_API_KEY);
        final boolean retryIfErrorFlag = ((flags & FLAG_RETRY_IF_ERROR) == FLAG_RETRY_IF_ERROR);
        // Guest status is captured at call time; after the guest is recreated it decides between
        // re-sending the request and reporting AccountUpdatedError.
        final boolean notRequiresAccount = customer.isGuest();

        RequestService[] services;

        // With the retry flag, a service that can run the same request on the same executor is
        // passed to ExecutorUtils.execute; without the flag the array is empty.
        if (retryIfErrorFlag) {
            RequestService requestService = new RequestExecutorService(getExecutor(flags),
                    RequestContext.createDefaultContext(null, request), request, resultHandler, listener);

            services = new RequestService[]{requestService};
        } else {
            services = new RequestService[0];
        }

        // The caller's result follows the attempt in flight: the first one, or the one re-sent
        // after the guest is recreated. Cancelling it cancels that attempt.
        final AtomicReference<AsyncResult<E>> attempt = new AtomicReference<>();
        // Returned to the caller immediately and completed by handleResponse from either the first
        // attempt or the re-sent one.
        final AsyncResultProxy<E> result = new AsyncResultProxy<E>() {
            @Override
            public void cancel() {
                super.cancel();
                attempt.get().cancel();
            }
        };

        // The reference is set before result is returned and replaced when the request is re-sent,
        // so cancel reaches the attempt currently stored.
        attempt.set(ExecutorUtils.execute(getExecutor(flags), RequestContext.createDefaultContext(getAppContext(), request),
                request, resultHandler, new ExecutionStateListener<E>(listener) {

                    // True between an invalid-API-key response and the end of guest recreation;
                    // while it is set, onExecutionFinished is not passed on, so the caller does
                    // not see the request finish early.
                    private boolean mInvalidAPIKeyException;

                    @Override
                    public void onResponseReceive(@NonNull RequestContext requestContext, @NonNull Response<E> response) {
                        ResponseError error = response.getError();

                        // ApiError responses are logged locally and posted to the log manager
                        // whatever the flags.
                        if (error != null && error instanceof ApiError) {
                            ApiError apiError = (ApiError) error;
                            Log.e("GGG", apiError.getMessage());
                            getManagerContext().getLogManager().postLog("Server exception",
                                    String.format("code: %s, message: %s", apiError.getCode(), apiError.getMessage()));
                        }

                        // Guest recreation starts only when the recreate flag is set; without it
                        // an invalid API key reaches the caller like any other error.
                        if (recreateGuestIfInvalidApiKeyFlag && (error != null)
                                && (error instanceof InvalidAPIKeyError)) {

                            final InvalidAPIKeyError invalidAPIKeyError = (InvalidAPIKeyError) error;
                            mInvalidAPIKeyException = true;
                            // Built in advance and reported if the request cannot simply be
                            // re-sent for the new guest.
                            final Response<E> accountUpdatedResp = Response.fromException(new AccountUpdatedError(invalidAPIKeyError.getCode(), invalidAPIKeyError.getMessage()));

                            final ExecutionStateListener<E> self = this;

                            getManagerContext().getCustomerManager().recreateGuest(new ResponseListener<Customer>() {

                                @Override
                                public void onResponseReceive(@NonNull RequestContext requestContext, @NonNull Response<Customer> response) {
                                    // Cleared whatever the recreation outcome; the Customer
                                    // response itself is not inspected.
                                    mInvalidAPIKeyException = false;

                                    // Re-sending applies only when the customer was a guest and
                                    // the request is a RestApiRequest whose headers can take the
                                    // new guest's auth header.
                                    if (notRequiresAccount && (request instanceof RestApiRequest)) {
                                        HttpRequest httpRequest = ((RestApiRequest) request).getHttpRequest();
                                        serviceManagerCtx.setupAuthHeader(httpRequest.getHeaders());

                                        // Recursive call with the same flags, so the new attempt
                                        // can again be queued or recreate the guest; its response
                                        // completes the original caller's result.
                                        attempt.set(executeServiceRequest(serviceManagerCtx, request, resultHandler, listener, flags));
                                        attempt.get().addListener(new ResponseListener<E>() {
                                            @Override
                                            public void onResponseReceive(@NonNull RequestContext requestContext, @NonNull Response<E> response) {
                                                result.handleResponse(response);
                                            }
                                        });
                                    } else {
                                        // Otherwise the AccountUpdatedError response runs through
                                        // this same handler, and finish is passed on now that the
                                        // flag is cleared.
                                        self.onResponseReceive(requestContext, accountUpdatedResp);
                                        self.onExecutionFinished();
                                    }
                                }
                            });
                        } else {
                            // Every other response passes to the wrapped listener unchanged, then
                            // completes the caller's result.
                            super.onResponseReceive(requestContext, response);
                            result.handleResponse(response);
                        }
                    }

                    @Override
                    public void onExecutionFinished() {
                        // Suppressed only while guest recreation is pending.
                        if (!mInvalidAPIKeyException) {
                            super.onExecutionFinished();
                        }
                    }
                }, services));
        return result;
    }
}
