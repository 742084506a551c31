/*
 * Fetches a Uri over HTTP and returns the response body as a stream. fromUri stores a non-null Uri
 * in the arguments, and execute builds an HttpRequest from the Apache client factory, points it at
 * that Uri and returns the stream of its result.
 */
package com.ellaza.asyncrequest.requests.stream;

import android.net.Uri;

import androidx.annotation.NonNull;

import com.ellaza.asyncrequest.Request;
import com.ellaza.asyncrequest.RequestContext;
import com.ellaza.asyncrequest.errors.ResponseError;
import com.ellaza.asyncrequest.exceptions.RequestCanceledException;
import com.ellaza.asyncrequest.requests.http.HttpApacheClientRequest;
import com.ellaza.asyncrequest.requests.http.HttpRequest;
import com.ellaza.asyncrequest.requests.http.HttpRequestFactory;

import java.io.InputStream;

public class HttpStreamRequest extends Request<InputStream> {
    private static final String KEY_URI = "URI";

    /**
     * Fixed factory: unlike RestApiRequest there is no choice of client, and no headers, params or
     * caching.
     */
    private static final HttpRequestFactory REQUEST_FACTORY = HttpApacheClientRequest.REQUEST_FACTORY;

    public static HttpStreamRequest fromUri(Uri uri) {
        return new HttpStreamRequest(uri);
    }

    public HttpStreamRequest() {
    }

    private HttpStreamRequest(Uri uri) {
        if (uri == null) {
            throw new IllegalArgumentException();
        }
        getRequestArguments().putParcelable(KEY_URI, uri);
    }

    @Override
    public InputStream execute(@NonNull RequestContext context) throws ResponseError, RequestCanceledException {
        Uri uri = (Uri) getRequestArguments().getParcelable(KEY_URI);
        // A new HttpRequest is created on every execute, so no request state carries over between
        // runs.
        HttpRequest request = REQUEST_FACTORY.createHttpRequest();
        request.setUri(uri);
        return request.execute(context).getStream();
    }

}
