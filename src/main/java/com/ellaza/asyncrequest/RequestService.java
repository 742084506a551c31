package com.ellaza.asyncrequest;

import androidx.annotation.NonNull;

/**
 * Interface for particular requests that has some logic that extend {@link Request} behaviour.
 * You can register your {@link RequestService} using {@link RequestContext#registerService(String, RequestService)}
 * and further work with it in any {@link Request}'s
 */
public interface RequestService {

    /**
     * Name of the service; registration uses its own label, not this value.
     */
    @NonNull
    String getName();
}
