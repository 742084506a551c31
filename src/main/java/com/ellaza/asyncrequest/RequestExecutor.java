/*
 * Declares the contract for running a Request with a handler that turns its T output into R,
 * returning an AsyncResult.
 */
package com.ellaza.asyncrequest;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Executor for {@link Request}'s
 * See implementation {@link com.ellaza.asyncrequest.executors.AsyncTaskExecutor}
 */
public interface RequestExecutor {

    @NonNull
    <T, R> AsyncResult<R> execute(@NonNull RequestContext context, @NonNull Request<T> request,
            @NonNull ResultHandler<T, R> handler, @Nullable ResponseListener<R> listener);

}
