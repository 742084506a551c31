package com.ellaza.asyncrequest;

import androidx.annotation.NonNull;

import com.ellaza.asyncrequest.errors.ResponseError;
import com.ellaza.asyncrequest.exceptions.RequestCanceledException;

/**
 * Class for processing asynchronous runtime data
 */
public interface AsyncResult<T> {

    /**
     * Completion means a response arrived, whether it carries a result or an error; use hasResult
     * or waitForResult to tell them apart.
     */
    boolean isCompleted();

    boolean isCanceled();

    /**
     * A completed request can still lack a result when it ended with an error or a null value.
     */
    boolean hasResult();

    /**
     * Blocks current thread until data won't be received or request will not be canceled.
     *
     * @return - returns T object if data was received
     * @throws ResponseError           - throws ResponseError if request will be executed with error
     * @throws RequestCanceledException - throws RequestCanceledException if current thread or current request
     *                                  will be canceled
     */
    T waitForResult() throws ResponseError, RequestCanceledException;

    /**
     * Cancels current request
     */
    void cancel();

    /**
     * Adds listener that will be waiting for request completion
     *
     * @param listener - listener that need to be added
     */
    void addListener(@NonNull ResponseListener<T> listener);

    /**
     * Removes listener that was previously added using {@link AsyncResult#addListener}
     *
     * @param listener - listener that need to be removed
     */
    void removeListener(@NonNull ResponseListener<T> listener);
}
