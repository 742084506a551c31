/*
 * Tracks whether a manager is uninitialized, initializing or initialized, and runs the overridable
 * init() either on the calling thread or as an async TaskRequest. The state field is guarded by
 * the instance lock, so callers and the async response callback read and write it consistently.
 * Each initializer sets the initializing state first and records the outcome when init() finishes.
 */
package com.lorlalin.core.core.managers;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.ellaza.asyncrequest.RequestContext;
import com.ellaza.asyncrequest.Response;
import com.ellaza.asyncrequest.ResponseListener;
import com.ellaza.asyncrequest.errors.ResponseError;
import com.ellaza.asyncrequest.exceptions.RequestCanceledException;
import com.ellaza.asyncrequest.requests.task.TaskRequest;
import com.ellaza.asyncrequest.util.DebugUtils;
import com.lorlalin.core.core.app.Consts;
import com.lorlalin.core.core.app.ManagerContext;

/**
 * This class is intended to be used as prototype for both API and in-memory caching managers
 */
public class BaseManager implements Consts {
    /**
     * The three state values; 0 is also the default of the int field, so a new manager starts as
     * uninitialized.
     */
    public static final int MANAGER_STATE_UNINITIALIZED = 0;
    public static final int MANAGER_STATE_INITIALIZING  = 1;
    public static final int MANAGER_STATE_INITIALIZED   = 2;

    private final ManagerContext mManagerContext;
    /**
     * Written by the initializers and possibly from the async response callback; every access goes
     * through the synchronized getter and setter.
     */
    private       int            mState;

    public BaseManager(ManagerContext managerContext) {
        mManagerContext = managerContext;
    }

    public ManagerContext getManagerContext() {
        return mManagerContext;
    }

    protected Context getAppContext() {
        return mManagerContext.getAppContext();
    }

    /**
     * Synchronized so that a state written by the async callback is visible to other threads.
     */
    public synchronized int getState() {
        return mState;
    }

    private synchronized void setState(final int state) {
        mState = state;
    }

    public synchronized boolean isInitializing() {
        return getState() == MANAGER_STATE_INITIALIZING;
    }

    /**
     * Subclasses can override this to return an AsyncInitializer; the default runs init() on the
     * calling thread.
     */
    public Initializer getInitializer() {
        return new InlineInitializer();
    }

    /**
     * Hook for subclasses; returning false only affects the async path, where it leads back to the
     * uninitialized state.
     */
    protected boolean init() {
        return true;
    }

    public interface Initializer {
        /**
         * Initialize the manager
         */
        void init();
    }

    class InlineInitializer implements Initializer {

        @Override
        public void init() {
            // Asserts that no other initialization of this manager is in progress.
            DebugUtils.assertFalse(isInitializing());
            // Only a thrown RuntimeException returns the state to uninitialized; the boolean
            // returned by init() is not read on this path.
            try {
                // manager is being initialized now
                setState(MANAGER_STATE_INITIALIZING);
                // perform the initialization
                BaseManager.this.init();
                // manager has been initialized successfully
                setState(MANAGER_STATE_INITIALIZED);
            } catch (RuntimeException e) {
                // manager has not been initialized
                setState(MANAGER_STATE_UNINITIALIZED);
                // rethrow exception
                throw e;
            }
        }
    }

    /**
     * The state stays initializing until the response arrives, so isInitializing() is true for the
     * whole background run.
     */
    class AsyncInitializer implements Initializer {

        @Override
        public void init() {
            DebugUtils.assertFalse(isInitializing());

            setState(MANAGER_STATE_INITIALIZING);

            // The task calls the outer init() off the calling thread, and its Boolean becomes the
            // response result.
            new TaskRequest<Boolean>() {

                @Override
                public Boolean executeTask(@NonNull RequestContext requestContext, Bundle args) throws ResponseError, RequestCanceledException {
                    return BaseManager.this.init();
                }

            }.executeAsync(new ResponseListener<Boolean>() {

                @Override
                public void onResponseReceive(@NonNull RequestContext requestContext, @NonNull Response<Boolean> response) {
                    // A missing result (for example after an error or cancel) and a false result
                    // both count as failure and reset the state to uninitialized.
                    if (response.hasResult() && response.getResult())
                        setState(MANAGER_STATE_INITIALIZED);
                    else
                        setState(MANAGER_STATE_UNINITIALIZED);
                }
            });
        }
    }
}
