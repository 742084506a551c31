package com.ellaza.asyncrequest;

import androidx.annotation.NonNull;

import com.ellaza.asyncrequest.util.ExecutorUtils;

/**
 * Background work in the shape of android.os.AsyncTask, run by any {@link RequestExecutor}.
 * A null result from doInBackground completes the AsyncResult with a NoResultError.
 *
 * @param <Params>   - type of the arguments passed to executeAsync
 * @param <Progress> - kept for the android.os.AsyncTask shape; no progress is published
 * @param <Result>   - type of the result
 */
public abstract class AsyncTask<Params, Progress, Result> {

    protected abstract Result doInBackground(Params... params);

    @SafeVarargs
    public final AsyncResult<Result> executeAsync(@NonNull RequestExecutor executor, final Params... params) {
        return ExecutorUtils.execute(executor, new Request<Result>() {
            @Override
            public Result execute(@NonNull RequestContext context) {
                return doInBackground(params);
            }
        });
    }
}
