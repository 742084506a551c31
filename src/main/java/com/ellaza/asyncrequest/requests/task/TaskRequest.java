package com.ellaza.asyncrequest.requests.task;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.ellaza.asyncrequest.AsyncResult;
import com.ellaza.asyncrequest.Request;
import com.ellaza.asyncrequest.RequestContext;
import com.ellaza.asyncrequest.RequestExecutor;
import com.ellaza.asyncrequest.ResponseListener;
import com.ellaza.asyncrequest.errors.ResponseError;
import com.ellaza.asyncrequest.exceptions.RequestCanceledException;
import com.ellaza.asyncrequest.executors.AsyncTaskExecutor;
import com.ellaza.asyncrequest.util.ExecutorUtils;

/**
 * <p>Class to use for tasks that are executed outside network.</p>
 * <p>Ex.: send email.</p>
 * <p>Allows to use the same interface to make internal and external service calls.</p>
 */

public abstract class TaskRequest<T> extends Request<T> {

    /**
     * Key under which setArgs stores the caller's bundle inside the request arguments. execute
     * reads it back under the same key.
     */
    private static final String KEY_TASK_ARGS = "TASK_ARGS";
    /**
     * One shared executor for the overloads that take no executor, so all those tasks run on the
     * same AsyncTaskExecutor instance.
     */
    private static final RequestExecutor sExecutor = AsyncTaskExecutor.getInstance();

    /**
     * Method to put some additional arguments to the request.
     *
     * @param args arguments to put
     * @return this instance
     */
    public TaskRequest setArgs(Bundle args) {
        // Calling this again replaces the bundle stored earlier.
        getRequestArguments().putBundle(KEY_TASK_ARGS, args);
        return this;
    }

    /**
     * Method to do main task in the request.
     *
     * @param context preferences object to communicate data with different requests
     * @return data result from request
     * @throws ResponseError error that should be reported.
     * @throws RequestCanceledException if request is canceled during execution
     */
    public abstract T executeTask(@NonNull RequestContext context, Bundle args) throws ResponseError, RequestCanceledException;

    /**
     * Method to do main task in the request. Will internally call executeTask
     * method with retrieved args data
     *
     * @param context preferences object to communicate data with different requests
     * @return data result from request
     * @throws ResponseError error that should be reported.
     * @throws RequestCanceledException if request is canceled during execution
     */
    @Override
    public final T execute(@NonNull RequestContext context) throws ResponseError, RequestCanceledException {
        // Stays null when the request has no arguments. It is also null when arguments exist but
        // setArgs was never called, so executeTask must accept a null bundle.
        Bundle args = null;
        if (hasRequestArguments()) {
            args = getRequestArguments().getBundle(KEY_TASK_ARGS);
        }
        // Subclasses put their work in executeTask. This method is final, so argument lookup
        // always happens first.
        return executeTask(context, args);
    }

    /**
     * Method to asynchronously execute some actions in a separate thread.
     * @return asynchronous result that will hold {@code T} object in case of success
     * or {@code ResponseError} in case of request failure.
     */
    public AsyncResult<T> executeAsync() {
        return ExecutorUtils.execute(sExecutor, this);
    }

    /**
     * Use this overload to run the task on an executor other than the shared one.
     */
    public AsyncResult<T> executeAsync(@NonNull RequestExecutor executor) {
        return ExecutorUtils.execute(executor, this);
    }

    public AsyncResult<T> executeAsync(@NonNull ResponseListener<T> listener) {
        return ExecutorUtils.execute(sExecutor, this, listener);
    }

    public AsyncResult<T> executeAsync(@NonNull RequestExecutor executor, ResponseListener<T> listener) {
        return ExecutorUtils.execute(executor, this, listener);
    }

}
