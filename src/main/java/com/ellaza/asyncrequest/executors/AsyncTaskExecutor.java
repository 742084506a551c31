/*
 * Runs requests through Android's AsyncTask, either on its serial executor or on its thread pool,
 * and returns the task itself as the AsyncResult. Each execute() call wraps the request in an
 * AsyncTaskImpl. Its inner AsyncTask runs executeTask() in doInBackground() and passes the
 * response to onPostExecute(), which AsyncTask calls on the main thread, so listeners run there.
 * Below platform version 11 the thread-pool choice is replaced by serial execution.
 */
package com.ellaza.asyncrequest.executors;

import android.annotation.TargetApi;
import android.os.AsyncTask;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ellaza.asyncrequest.AsyncResult;
import com.ellaza.asyncrequest.Request;
import com.ellaza.asyncrequest.RequestContext;
import com.ellaza.asyncrequest.RequestExecutor;
import com.ellaza.asyncrequest.Response;
import com.ellaza.asyncrequest.ResponseListener;
import com.ellaza.asyncrequest.ResultHandler;
import com.ellaza.asyncrequest.util.DebugUtils;

public class AsyncTaskExecutor implements RequestExecutor {
    public enum ExecutorType {
        Serial,
        ThreadPool
    }

    /**
     * Shared default instance that uses the thread pool; ServiceExecutor uses it as its local
     * executor.
     */
    private static final AsyncTaskExecutor sInstance = new AsyncTaskExecutor();

    public static AsyncTaskExecutor getInstance() {
        return sInstance;
    }

    private ExecutorType mExecutorType;

    public AsyncTaskExecutor() {
        setExecutorType(ExecutorType.ThreadPool);
    }

    public AsyncTaskExecutor(@NonNull ExecutorType executorType) {
        DebugUtils.assertNotNull(executorType);
        setExecutorType(executorType);
    }

    /**
     * executeOnExecutor needs API 11, so on older versions the type is forced to Serial and
     * start() never reaches executeOnThreadPoolExecutor().
     */
    private void setExecutorType(@NonNull ExecutorType executorType) {
        if (Build.VERSION.SDK_INT >= 11) {
            mExecutorType = executorType;
        } else {
            mExecutorType = ExecutorType.Serial;
        }
    }

    @NonNull
    @Override
    public <T, E> AsyncResult<E> execute(@NonNull RequestContext requestContext,
                                         @NonNull Request<T> request,
                                         @NonNull ResultHandler<T, E> resultHandler,
                                         @Nullable ResponseListener<E> listener) {
        // start() is called before returning, so the caller receives a task that is already
        // queued.
        AsyncTaskImpl<T, E> task = new AsyncTaskImpl<T, E>(mExecutorType, requestContext, request, resultHandler, listener);
        task.start();
        return task;
    }

    private static final class AsyncTaskImpl<T, E> extends AbstractTask<T, E> {
        /**
         * An AsyncTask can be executed only once, so each AsyncTaskImpl runs a single time.
         */
        private final AsyncTask<Void, Void, Response<E>> mInnerAsyncTask = new AsyncTask<Void, Void, Response<E>>() {
            @Override
            protected Response<E> doInBackground(Void... params) {
                return AsyncTaskImpl.this.executeTask();
            }

            @Override
            protected void onPostExecute(Response<E> response) {
                AsyncTaskImpl.this.onPostExecute(response);
            }
        };

        /**
         * Already adjusted for the platform version by the outer setExecutorType().
         */
        private ExecutorType mExecutorType;

        public AsyncTaskImpl(@NonNull ExecutorType executorType,
                             @NonNull RequestContext requestContext,
                             @NonNull Request<T> request,
                             @NonNull ResultHandler<T, E> resultHandler,
                             @Nullable ResponseListener<E> listener) {
            super(requestContext, request, resultHandler, listener);
            mExecutorType = executorType;
        }

        @Override
        public void start() {
            switch (mExecutorType) {
                case Serial:
                    executeOnSerialExecutor();
                    break;
                case ThreadPool:
                    executeOnThreadPoolExecutor();
                    break;
                default:
                    throw new IllegalStateException();
            }
        }

        @Override
        public void onCancel() {
            // Passing true interrupts the background thread if it is running, and a canceled
            // AsyncTask calls onCancelled instead of onPostExecute; AbstractTask.cancel() wakes
            // the waiters.
            mInnerAsyncTask.cancel(true);
        }

        private void executeOnSerialExecutor() {
            // Names the serial executor explicitly where executeOnExecutor exists, and falls back
            // to plain execute() on older versions.
            if (Build.VERSION.SDK_INT >= 11) {
                mInnerAsyncTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
            } else {
                mInnerAsyncTask.execute();
            }
        }

        /**
         * Only reached on API 11 or later, because setExecutorType() forces Serial below that.
         */
        @TargetApi(11)
        private void executeOnThreadPoolExecutor() {
            mInnerAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }
}
