package com.ellaza.asyncrequest.requests.http;

/**
 * Marks a request that carries HTTP headers (see {@link HttpRequest#getHeaders()}).
 */
public interface HttpHeaders {
}
