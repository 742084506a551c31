/*
 * runIfNotRunning marks the type's queue as running under mLock, reports the change, then runs the
 * request on the caller's thread through a RequestWrapper. The request ends by calling
 * recordSuccess or recordFailure on its Callback, which reaches recordResult; that clears the
 * running slot and keeps the wrapper if the request failed. retryAllFailed takes those kept
 * wrappers and hands each to the executor, where it passes through runIfNotRunning again. Queues
 * are indexed by RequestType ordinal and guarded by mLock, and listeners get a snapshot of every
 * type's status outside the lock.
 */
package com.lorlalin.core.features.data;

import androidx.annotation.AnyThread;
import androidx.annotation.GuardedBy;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Arrays;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Runs paging requests on an executor, at most one per request type at a time, keeps the last
 * failure of each type so it can be retried, and reports every status change to its listeners.
 */
public class PagingRequestHelper {

    public enum RequestType {
        INITIAL,
        AFTER
    }

    public enum Status {
        RUNNING,
        SUCCESS,
        FAILED
    }

    private final Object mLock = new Object();
    /**
     * Only retries use this executor; a first run happens on whichever thread calls
     * runIfNotRunning.
     */
    private final Executor mRetryService;
    @GuardedBy("mLock")
    private final RequestQueue[] mRequestQueues = new RequestQueue[RequestType.values().length];
    /**
     * Copy-on-write, so dispatchReport can iterate without locking while listeners are added from
     * any thread.
     */
    private final CopyOnWriteArrayList<Listener> mListeners = new CopyOnWriteArrayList<>();

    public PagingRequestHelper(@NonNull Executor retryService) {
        mRetryService = retryService;
        for (RequestType type : RequestType.values()) {
            mRequestQueues[type.ordinal()] = new RequestQueue();
        }
    }

    @AnyThread
    public boolean addListener(@NonNull Listener listener) {
        return mListeners.add(listener);
    }

    /**
     * Runs the request now on the caller's thread unless one of the same type is running.
     * Returns true when it was started.
     */
    @AnyThread
    public boolean runIfNotRunning(@NonNull RequestType type, @NonNull Request request) {
        // Read before taking the lock, so a listener added after this point misses this change's
        // report but receives later ones.
        boolean hasListeners = !mListeners.isEmpty();
        StatusReport report = null;
        synchronized (mLock) {
            RequestQueue queue = mRequestQueues[type.ordinal()];
            // A second request of a type that is already running is dropped, not queued. For
            // example, while INITIAL runs, another INITIAL call returns false, but an AFTER call
            // can still start.
            if (queue.mRunning != null) {
                return false;
            }
            queue.mRunning = request;
            queue.mStatus = Status.RUNNING;
            // Starting a request clears any kept failure and error, so retryAllFailed will not
            // rerun this type's older failed request.
            queue.mFailed = null;
            queue.mLastError = null;
            if (hasListeners) {
                report = prepareStatusReportLocked();
            }
        }
        // Listeners are called only after mLock is released, so listener code never runs while the
        // lock is held.
        if (report != null) {
            dispatchReport(report);
        }
        // Runs synchronously. If the request records its result before returning, listeners see
        // RUNNING and then SUCCESS or FAILED, in that order.
        new RequestWrapper(request, this, type).run();
        return true;
    }

    /**
     * Runs every failed request again on the executor. Returns true if any was retried.
     */
    public boolean retryAllFailed() {
        // The failed wrappers are copied and cleared under the lock, so one failure is handed out
        // once even if two threads call this together.
        final RequestWrapper[] toBeRetried = new RequestWrapper[RequestType.values().length];
        boolean retried = false;
        synchronized (mLock) {
            for (int i = 0; i < RequestType.values().length; i++) {
                toBeRetried[i] = mRequestQueues[i].mFailed;
                mRequestQueues[i].mFailed = null;
            }
        }
        for (RequestWrapper failed : toBeRetried) {
            if (failed != null) {
                // The retry goes back through runIfNotRunning on the executor. If a request of
                // that type is running by then, the call returns false and the failure is not kept
                // again.
                failed.retry(mRetryService);
                retried = true;
            }
        }
        return retried;
    }

    @GuardedBy("mLock")
    private StatusReport prepareStatusReportLocked() {
        int count = RequestType.values().length;
        Status[] statuses = new Status[count];
        Throwable[] errors = new Throwable[count];
        for (int i = 0; i < count; i++) {
            statuses[i] = mRequestQueues[i].mStatus;
            errors[i] = mRequestQueues[i].mLastError;
        }
        return new StatusReport(statuses, errors);
    }

    private void dispatchReport(StatusReport report) {
        for (Listener listener : mListeners) {
            listener.onStatusChange(report);
        }
    }

    private void recordResult(@NonNull RequestWrapper wrapper, @Nullable Throwable throwable) {
        StatusReport report = null;
        // A null throwable means success. On failure the wrapper is kept so that retryAllFailed
        // can run the same request again.
        final boolean success = throwable == null;
        boolean hasListeners = !mListeners.isEmpty();
        synchronized (mLock) {
            RequestQueue queue = mRequestQueues[wrapper.mType.ordinal()];
            queue.mRunning = null;
            // Set in both branches, so after a success getErrorFor returns null for this type.
            queue.mLastError = throwable;
            if (success) {
                queue.mFailed = null;
                queue.mStatus = Status.SUCCESS;
            } else {
                queue.mFailed = wrapper;
                queue.mStatus = Status.FAILED;
            }
            if (hasListeners) {
                report = prepareStatusReportLocked();
            }
        }
        if (report != null) {
            dispatchReport(report);
        }
    }

    /**
     * The status of each request type at one moment, with the last error of each.
     */
    public static final class StatusReport {
        @NonNull
        private final Status[] mStatuses;
        @NonNull
        private final Throwable[] mErrors;

        StatusReport(@NonNull Status[] statuses, @NonNull Throwable[] errors) {
            this.mStatuses = statuses;
            this.mErrors = errors;
        }

        public boolean hasRunning() {
            return Arrays.asList(mStatuses).contains(Status.RUNNING);
        }

        public boolean hasError() {
            return Arrays.asList(mStatuses).contains(Status.FAILED);
        }

        @Nullable
        public Throwable getErrorFor(@NonNull RequestType type) {
            return mErrors[type.ordinal()];
        }
    }

    public interface Listener {
        @AnyThread
        void onStatusChange(@NonNull StatusReport report);
    }

    public interface Request {
        /**
         * Must call exactly one of the callback's record methods, on any thread.
         */
        void run(Callback callback);

        final class Callback {
            /**
             * The first record call wins and any later one throws IllegalStateException, so a
             * request can never report both success and failure.
             */
            private final AtomicBoolean mCalled = new AtomicBoolean();
            private final RequestWrapper mWrapper;
            private final PagingRequestHelper mHelper;

            Callback(RequestWrapper wrapper, PagingRequestHelper helper) {
                mWrapper = wrapper;
                mHelper = helper;
            }

            public final void recordSuccess() {
                if (mCalled.compareAndSet(false, true)) {
                    mHelper.recordResult(mWrapper, null);
                } else {
                    throw new IllegalStateException("already called recordSuccess or recordFailure");
                }
            }

            public final void recordFailure(@NonNull Throwable throwable) {
                if (mCalled.compareAndSet(false, true)) {
                    mHelper.recordResult(mWrapper, throwable);
                } else {
                    throw new IllegalStateException("already called recordSuccess or recordFailure");
                }
            }
        }
    }

    static class RequestWrapper implements Runnable {
        @NonNull
        final Request mRequest;
        @NonNull
        final PagingRequestHelper mHelper;
        @NonNull
        final RequestType mType;

        RequestWrapper(@NonNull Request request, @NonNull PagingRequestHelper helper,
                       @NonNull RequestType type) {
            mRequest = request;
            mHelper = helper;
            mType = type;
        }

        @Override
        public void run() {
            // Each run gets a new Callback, so a retried request can record a result even though
            // its earlier callback was already used.
            mRequest.run(new Request.Callback(this, mHelper));
        }

        void retry(Executor service) {
            service.execute(new Runnable() {
                @Override
                public void run() {
                    mHelper.runIfNotRunning(mType, mRequest);
                }
            });
        }
    }

    static class RequestQueue {
        @Nullable
        RequestWrapper mFailed;
        @Nullable
        Request mRunning;
        @Nullable
        Throwable mLastError;
        /**
         * Starts at SUCCESS, so a type that has never run reports as neither running nor failed.
         */
        @NonNull
        Status mStatus = Status.SUCCESS;
    }
}
