package com.ellaza.asyncrequest;

import android.content.Context;

import androidx.annotation.NonNull;

import com.ellaza.asyncrequest.errors.ResponseError;
import com.ellaza.asyncrequest.exceptions.RequestCanceledException;
import com.ellaza.asyncrequest.executors.AsyncTaskExecutor;
import com.ellaza.asyncrequest.util.DebugUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

/**
 * {@link RequestPool} allow to limit request executing to exact number
 *
 * @param <T> {@link Request} internal result type
 * @param <E> Result for {@link AsyncResult}
 */
public class RequestPool<T, E> {

    private Context mSystemContext;
    private int mMaxRequestNum;
    private int mMaxPoolSize;
    private int mCurRequestNum;

    private Queue<RequestEntry<T, E>> mPool;
    private RequestExecutor mExecutor;

    public RequestPool(Context context, int maxActiveNum, int maxPoolNum) {
        this(context, maxActiveNum, maxPoolNum, AsyncTaskExecutor.getInstance());
    }

    public RequestPool(Context context, int maxActiveNum, int maxPoolNum, RequestExecutor executor) {
        mSystemContext = context;
        mMaxRequestNum = maxActiveNum;
        mMaxPoolSize = maxPoolNum;
        mExecutor = executor;
        mPool = new LinkedList<>();
        mCurRequestNum = 0;
    }

    /**
     * Tries to execute received request with the pool's {@link RequestExecutor} or,
     * if active request number reached the maximum, places it in the waiting queue so that it
     * will be executed when any active request will be finished.
     *
     * @param request  {@link Request} that will be executed
     * @param handler  {@link ResultHandler} that will be set for particular request
     * @param listener {@link ResponseListener} that will be notified with @{@link Response}
     * @return returns {@link AsyncResult} for particular {@link Request} and {@link ResultHandler}
     */
    public AsyncResult<E> add(Request<T> request, ResultHandler<T, E> handler, ResponseListener<E> listener) {
        synchronized (mPool) {
            // Queues once the active count reaches the limit; with a limit of zero or less every
            // request is queued and none is started.
            if (mCurRequestNum >= mMaxRequestNum) {
                RequestEntry<T, E> requestEntry = new RequestEntry<>();
                requestEntry.request = request;
                requestEntry.handler = handler;
                requestEntry.addListener(listener);
                // Size is checked after adding, so the queue holds at most mMaxPoolSize entries,
                // e.g. 2 for a limit of 2. The oldest waiting entry is dropped and canceled, which
                // wakes its waiters.
                mPool.add(requestEntry);
                if (mPool.size() > mMaxPoolSize) {
                    mPool.poll().cancel();
                }
                // The entry stands in as the AsyncResult while queued and forwards cancel once a
                // real result is set.
                return requestEntry;
            }
            return executeRequest(request, handler, listener);
        }
    }

    private AsyncResult<E> executeRequest(Request<T> request, ResultHandler<T, E> handler, final ResponseListener<E> listener) {
        // Each execution gets its own fresh context with no system context.
        AsyncResult<E> result = mExecutor.execute(RequestContext.createDefaultContext(null, request),
                request, handler, new ResponseListener<E>() {
                    @Override
                    public void onResponseReceive(@NonNull RequestContext context, Response<E> response) {

                        // Frees a slot and starts the next queued entry under the same lock as
                        // add, so the count and queue change together.
                        synchronized (mPool) {
                            mCurRequestNum--;
                            RequestEntry<T, E> nextRequest;
                            while ((nextRequest = mPool.poll()) != null) {
                                // Locking the entry keeps a concurrent cancel from landing between
                                // the canceled check and setAsyncResult.
                                synchronized (nextRequest) {
                                    // A canceled entry is dropped here, and the next one is tried
                                    // until one is started.
                                    if (!nextRequest.isCanceled()) {
                                        AsyncResult<E> result = executeRequest(nextRequest.request,
                                                nextRequest.handler, nextRequest);
                                        if (!result.isCompleted()) {
                                            nextRequest.setAsyncResult(result);
                                        }
                                        break;
                                    }
                                }
                            }
                        }
                        // Runs after the mPool lock is released.
                        listener.onResponseReceive(context, response);
                    }
                });
        // Incremented after execute returns. If the executor completes synchronously, the
        // callback's decrement runs first and the count briefly goes to -1, then nets back to 0.
        mCurRequestNum++;
        return result;
    }

    /**
     * Queued request: serves as its AsyncResult before and after it starts, and as the listener
     * that receives its response.
     */
    private static final class RequestEntry<T, E> implements AsyncResult<E>, ResponseListener<E> {

        private AsyncResult<E> mAsyncResult;
        private boolean mCanceled;
        private RequestContext mExecContext;
        private Response<E> mResponse;
        private List<ResponseListener<E>> mListeners = new LinkedList<>();

        private Request<T> request;
        private ResultHandler<T, E> handler;

        @Override
        public synchronized E waitForResult() throws ResponseError, RequestCanceledException {
            checkIfCanceled();

            // Waits until onResponseReceive has run or the entry is canceled; an interrupt is
            // kept for the caller.
            boolean interrupted = false;
            while (mExecContext == null && !mCanceled) {
                try {
                    super.wait();
                } catch (InterruptedException e) {
                    interrupted = true;
                }
            }
            if (interrupted) {
                Thread.currentThread().interrupt();
            }
            if (mResponse == null || isCanceled()) {
                throw new RequestCanceledException();
            } else if (mResponse.withError()) {
                throw mResponse.getError();
            } else {
                return mResponse.getResult();
            }
        }

        @Override
        public synchronized boolean isCompleted() {
            return mResponse != null;
        }

        @Override
        public synchronized boolean isCanceled() {
            return mCanceled;
        }

        @Override
        public synchronized boolean hasResult() {
            return mResponse != null && mResponse.hasResult();
        }

        @Override
        public synchronized void cancel() {
            // While still queued there is nothing to forward to; the flag is set, waiters are
            // woken, and the entry is skipped when dequeued.
            if (mAsyncResult != null) {
                mAsyncResult.cancel();
            }
            mCanceled = true;
            super.notifyAll();
        }

        @Override
        public synchronized void addListener(@NonNull ResponseListener<E> listener) {
            DebugUtils.assertNotNull(listener);
            if (isCompleted()) {
                // A listener added after completion is called at once on the caller's thread while
                // this entry's lock is held.
                listener.onResponseReceive(mExecContext, mResponse);
            } else {
                mListeners.add(listener);
            }
        }

        @Override
        public synchronized void removeListener(@NonNull ResponseListener<E> listener) {
            mListeners.remove(listener);
        }

        private void checkIfCanceled() throws RequestCanceledException {
            if (isCanceled()) {
                throw new RequestCanceledException();
            }
        }

        @Override
        public void onResponseReceive(@NonNull RequestContext context, Response<E> response) {
            List<ResponseListener<E>> listenersToNotify = null;
            synchronized (this) {
                mExecContext = context;
                mResponse = response;
                // A null response still wakes waiters, who then get RequestCanceledException;
                // listeners are cleared without being called.
                if (mResponse != null && !mListeners.isEmpty()) {
                    listenersToNotify = new ArrayList<>(mListeners);
                }
                mListeners.clear();
                super.notifyAll();
            }
            // Listeners run on a copy outside the lock, so they can call back into this entry.
            if (listenersToNotify != null) {
                for (ResponseListener<E> listener : listenersToNotify) {
                    listener.onResponseReceive(mExecContext, response);
                }
            }
        }

        void setAsyncResult(AsyncResult<E> asyncResult) {
            mAsyncResult = asyncResult;
        }
    }
}
