package com.ellaza.asyncrequest;

import androidx.annotation.NonNull;

/**
 * Listener that will notify it's inner listener that request execution was started,
 * a response was received or execution was finished.
 */
public class ExecutionStateListener<T> implements ResponseListener<T> {

    /**
     * Wrapped listener; null when built with the no-argument constructor, and then every callback
     * does nothing.
     */
    private ResponseListener<T> mListener;

    public ExecutionStateListener() {
    }

    public ExecutionStateListener(ResponseListener<T> listener) {
        mListener = listener;
    }

    /**
     * Will be notified when request execution will be started
     */
    public void onExecutionStarted() {
        // Only a wrapped ExecutionStateListener has start and finish callbacks; a plain
        // ResponseListener only receives the response.
        if (mListener instanceof ExecutionStateListener) {
            ((ExecutionStateListener) mListener).onExecutionStarted();
        }
    }

    @Override
    public void onResponseReceive(@NonNull RequestContext context, @NonNull Response<T> response) {
        if (mListener != null) {
            mListener.onResponseReceive(context, response);
        }
    }

    /**
     * Will be notified when request execution will be finished
     */
    public void onExecutionFinished() {
        if (mListener instanceof ExecutionStateListener) {
            ((ExecutionStateListener) mListener).onExecutionFinished();
        }
    }
}
