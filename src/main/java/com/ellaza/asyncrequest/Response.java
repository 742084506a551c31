/*
 * Holds a request's outcome: each factory sets either a result or a ResponseError and leaves the
 * other null, and withError and hasResult let callers branch on which one is present.
 */
package com.ellaza.asyncrequest;

import androidx.annotation.NonNull;

import com.ellaza.asyncrequest.errors.ResponseError;
import com.ellaza.asyncrequest.util.DebugUtils;

/**
 * Result of request
 *
 * @param <T> - result type
 */
public class Response<T> {

    public static <T> Response<T> fromResult(@NonNull T result) {
        DebugUtils.assertNotNull(result);
        return new Response<>(result, null);
    }

    /**
     * The int is boxed into an Integer, so even a status code of 0 counts as a result for
     * hasResult.
     */
    public static Response<Integer> fromStatusCode(int result) {
        return new Response<>(result, null);
    }

    public static <T> Response<T> fromError(@NonNull ResponseError responseError) {
        DebugUtils.assertNotNull(responseError);
        return new Response<>(null, responseError);
    }

    public static <T> Response<T> fromErrorMessage(@NonNull String errorMsg) {
        DebugUtils.assertNotNull(errorMsg);
        return new Response<>(null, new ResponseError(errorMsg));
    }

    /**
     * Uses ResponseError.UNKNOWN instead of building a new error from a message or exception.
     */
    public static <T> Response<T> fromUnknownError() {
        return new Response<>(null, ResponseError.UNKNOWN);
    }

    public static <T> Response<T> fromException(@NonNull Exception e) {
        DebugUtils.assertNotNull(e);
        return new Response<>(null, new ResponseError(e));
    }

    private T mResult;
    private ResponseError mError;

    private Response(T result, ResponseError responseError) {
        mResult = result;
        mError = responseError;
    }

    public T getResult() {
        return mResult;
    }

    /**
     * Replaces only the result, so an error response given a result then reports both withError
     * and hasResult as true.
     */
    public void setResult(T mResult) {
        this.mResult = mResult;
    }

    public ResponseError getError() {
        return mError;
    }

    public final boolean withError() {
        return mError != null;
    }

    public final boolean hasResult() {
        return mResult != null;
    }
}
