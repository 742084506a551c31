package com.ellaza.asyncrequest.requests.http;

/**
 * Creates the empty {@link HttpRequest} that a builder then fills in; each implementation picks the
 * HTTP client used.
 */
public interface HttpRequestFactory {

    HttpRequest createHttpRequest();
}
