package com.ellaza.asyncrequest;

import androidx.annotation.NonNull;

import com.ellaza.asyncrequest.errors.ResponseError;
import com.ellaza.asyncrequest.exceptions.RequestCanceledException;

/**
 * Handler of data received from {@code Request.execute(RequestContext)<T></pre>}
 *
 * @param <T>      - type that was received using {@code Request.execute(RequestContext)<T></pre>}
 * @param <Result> - result that will be returned
 */
public interface ResultHandler<T, Result> {
    /**
     * @param context - context for particular {@link Request}
     * @param data    - type that was received using {@code Request.execute(RequestContext)<T></pre>}
     * @return - handled result
     * @throws ResponseError - throws if some issues happen during handling
     */
    Result handle(@NonNull RequestContext context, T data) throws ResponseError, RequestCanceledException;
}
