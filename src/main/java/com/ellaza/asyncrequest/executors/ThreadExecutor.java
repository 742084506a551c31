/*
 * Runs each request on its own newly created thread and returns the task as its AsyncResult. That
 * thread calls executeTask() and then hands the task and its response to mResponseNotifier. The
 * notifier defaults to ThreadLoopNotifier.MAIN_THREAD_NOTIFIER and can be replaced through the
 * constructor.
 */
package com.ellaza.asyncrequest.executors;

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

public class ThreadExecutor implements RequestExecutor {
    private static final ThreadExecutor sInstance = new ThreadExecutor();

    public static ThreadExecutor getInstance() {
        return sInstance;
    }

    private ResponseNotifier mResponseNotifier;

    public ThreadExecutor() {
        mResponseNotifier = ThreadLoopNotifier.MAIN_THREAD_NOTIFIER;
    }

    public ThreadExecutor(ResponseNotifier responseNotifier) {
        DebugUtils.assertNotNull(responseNotifier);
        mResponseNotifier = responseNotifier;
    }

    @NonNull
    @Override
    public <T, E> AsyncResult<E> execute(@NonNull RequestContext requestContext,
                                         @NonNull Request<T> request,
                                         @NonNull ResultHandler<T, E> resultHandler,
                                         @Nullable ResponseListener<E> listener) {
        ThreadTaskImpl<T, E> task =
                new ThreadTaskImpl<T, E>(requestContext, request, resultHandler, listener);
        task.start();
        return task;
    }

    /**
     * A non-static inner class, so the thread can reach the executor's mResponseNotifier.
     */
    private final class ThreadTaskImpl<T, E> extends AbstractTask<T, E> {
        /**
         * One thread per task; a Thread can be started only once, so start() must not be called
         * twice.
         */
        private final Thread mInnerThread = new Thread() {
            @Override
            public void run() {
                Response<E> response = ThreadTaskImpl.this.executeTask();
                // Called even when executeTask() returned null after cancellation.
                mResponseNotifier.notify(ThreadTaskImpl.this, response);
            }
        };

        public ThreadTaskImpl(@NonNull RequestContext requestContext,
                              @NonNull Request<T> request,
                              @NonNull ResultHandler<T, E> resultHandler,
                              @Nullable ResponseListener<E> listener) {
            super(requestContext, request, resultHandler, listener);
        }

        @Override
        public void start() {
            mInnerThread.start();
        }

        @Override
        public void onCancel() {
            // The interrupt reaches a request blocked in an interruptible call, and if the request
            // lets the InterruptedException propagate, AbstractTask treats it as cancellation.
            mInnerThread.interrupt();
        }
    }
}
