package com.ellaza.asyncrequest;

import androidx.annotation.NonNull;

/**
 * Listener that will notified when request will be executed
 *
 * @param <T> - type of {@see AsyncResult}
 */
public interface ResponseListener<T> {

    /**
     * @param context  - context of given request
     * @param response - response of given {@link Request}
     * @see Response
     */
    void onResponseReceive(@NonNull RequestContext context, @NonNull Response<T> response);
}
