/*
 * Runs a request and its result handler once, turns the outcome into a Response, and lets other
 * threads block on that outcome or subscribe to it. A subclass's start() arranges for
 * executeTask() to run on a worker and for onPostExecute() to receive its return value.
 * executeTask() checks cancellation before and after the request. It then stores a result, error
 * or exception in mResponse under the task's monitor and wakes any waiters. waitForResult() waits
 * on that same monitor until mResponse is set or the context is canceled. Listeners queued before
 * completion are called once from onPostExecute(), and listeners added after completion are called
 * at once with the stored response.
 */
package com.ellaza.asyncrequest.executors;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ellaza.asyncrequest.AsyncResult;
import com.ellaza.asyncrequest.Request;
import com.ellaza.asyncrequest.RequestContext;
import com.ellaza.asyncrequest.Response;
import com.ellaza.asyncrequest.ResponseListener;
import com.ellaza.asyncrequest.ResultHandler;
import com.ellaza.asyncrequest.errors.NoResultError;
import com.ellaza.asyncrequest.errors.ResponseError;
import com.ellaza.asyncrequest.exceptions.RequestCanceledException;
import com.ellaza.asyncrequest.util.DebugUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public abstract class AbstractTask<T, E> implements AsyncResult<E>, Task<E> {
    private RequestContext mRequestContext;
    private Request<T> mRequest;
    private ResultHandler<T, E> mResultHandler;

    /**
     * Outcome read by waitForResult(), isCompleted() and hasResult(); it stays null until a
     * handler or onPostExecute() stores a response, and the handlers skip storing once the context
     * is canceled.
     */
    private Response<E> mResponse;
    /**
     * Guarded by this task's monitor and emptied by onPostExecute(), so each queued listener is
     * called at most once.
     */
    private List<ResponseListener<E>> mListeners = new LinkedList<ResponseListener<E>>();

    public AbstractTask(@NonNull RequestContext requestContext,
                        @NonNull Request<T> request,
                        @NonNull ResultHandler<T, E> resultHandler,
                        @Nullable ResponseListener<E> listener) {
        mRequestContext = requestContext;
        mRequest = request;
        mResultHandler = resultHandler;
        if (listener != null) {
            mListeners.add(listener);
        }
    }

    @Override
    public Response<E> executeTask() {
        try {
            // Skips the request entirely if it was canceled before the worker reached it.
            if (mRequestContext.isCanceled()) {
                return handleCanceledState();
            }

            T result = mRequest.execute(mRequestContext);

            // A cancel that arrives while the request runs discards its result before the handler
            // sees it.
            if (mRequestContext.isCanceled()) {
                return handleCanceledState();
            }

            E handledResult = mResultHandler.handle(mRequestContext, result);
            return handleResult(handledResult);
        } catch (ResponseError e) {
            return handleResponseError(e);
        } catch (InterruptedException e) {
            return handleInterruptedException(e);
        } catch (Exception e) {
            return handleException(e);
        }
    }

    /**
     * Wakes waiters without storing a response; waitForResult() then sees the canceled context and
     * throws RequestCanceledException, and the null return makes onPostExecute() notify no
     * listener.
     */
    private synchronized Response<E> handleCanceledState() {
        super.notifyAll();
        return null;
    }

    private synchronized Response<E> handleResult(E result) {
        if (!mRequestContext.isCanceled()) {
            // A handler that returns null is reported as a NoResultError, so waiters get an error
            // instead of a null result.
            if (result == null) {
                mResponse = Response.fromError(new NoResultError("No Result"));
            } else {
                mResponse = Response.fromResult(result);
            }
        }
        super.notifyAll();
        return mResponse;
    }

    private synchronized Response<E> handleResponseError(ResponseError e) {
        if (!mRequestContext.isCanceled()) {
            mResponse = Response.fromError(e);
        }
        super.notifyAll();
        return mResponse;
    }

    /**
     * An interrupt is treated as cancellation: the context is marked canceled and no response is
     * stored.
     */
    private synchronized Response<E> handleInterruptedException(InterruptedException e) {
        if (!mRequestContext.isCanceled()) {
            mRequestContext.setCanceled();
        }
        super.notifyAll();
        return null;
    }

    /**
     * Any other exception is wrapped with Response.fromException unless the task was canceled in
     * the meantime.
     */
    private synchronized Response<E> handleException(Exception e) {
        if (!mRequestContext.isCanceled()) {
            mResponse = Response.fromException(e);
        }
        super.notifyAll();
        return mResponse;
    }

    @Override
    public void onPostExecute(Response<E> response) {
        // Listeners are copied and cleared under the lock, then called outside it, so listener
        // code runs without holding this task's monitor.
        List<ResponseListener<E>> clonedListeners = null;
        synchronized (this) {
            // A null response, as returned after cancellation, notifies no listener but still
            // clears the list.
            if (response != null && !mListeners.isEmpty()) {
                clonedListeners = new ArrayList<ResponseListener<E>>(mListeners);
            }
            mListeners.clear();
        }

        if (clonedListeners != null) {
            for (ResponseListener<E> listener : clonedListeners) {
                listener.onResponseReceive(mRequestContext, response);
            }
        }

        // Stores the delivered response only if no handler already set one, then wakes waiters
        // again.
        synchronized (this) {
            if (mResponse == null) {
                mResponse = response;
                super.notifyAll();
            }
        }
    }

    /**
     * Returns the result, throws the stored ResponseError, or throws RequestCanceledException when
     * the task is canceled or no response was stored.
     */
    @Override
    public synchronized E waitForResult() throws ResponseError, RequestCanceledException {
        if (mRequestContext.isCanceled()) {
            throw new RequestCanceledException();
        }

        // An interrupt does not end the wait; the flag is remembered and restored after the loop
        // so the caller still sees it.
        boolean interrupted = false;
        while (mResponse == null && !mRequestContext.isCanceled()) {
            try {
                super.wait();
            } catch (InterruptedException e) {
                interrupted = true;
            }
        }
        if (interrupted) {
            Thread.currentThread().interrupt();
        }

        // Cancellation wins over a stored response, so a task canceled after it completed still
        // throws RequestCanceledException.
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
    public synchronized boolean hasResult() {
        return mResponse != null && mResponse.hasResult();
    }

    @Override
    public synchronized boolean isCanceled() {
        return mRequestContext.isCanceled();
    }

    /**
     * Marks the context canceled first so that a handler running afterwards stores nothing, then
     * asks the request and the subclass to stop and wakes waiters.
     */
    @Override
    public synchronized void cancel() {
        mRequestContext.setCanceled();
        mRequest.cancel();

        this.onCancel();

        super.notifyAll();
    }

    @Override
    public synchronized void addListener(@NonNull ResponseListener<E> listener) {
        DebugUtils.assertNotNull(listener);

        // A listener added after completion is called immediately on the caller's thread while
        // this task's monitor is held.
        if (isCompleted()) {
            listener.onResponseReceive(mRequestContext, mResponse);
        } else {
            mListeners.add(listener);
        }
    }

    @Override
    public synchronized void removeListener(@NonNull ResponseListener<E> listener) {
        mListeners.remove(listener);
    }

    public abstract void start();

    public abstract void onCancel();
}
