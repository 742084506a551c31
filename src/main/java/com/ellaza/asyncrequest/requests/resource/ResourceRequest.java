package com.ellaza.asyncrequest.requests.resource;

import android.net.Uri;

import com.ellaza.asyncrequest.Request;

/**
 * Abstract class that can return some binary data from some resource
 * (asset ,raw resource, etc)
 */

public abstract class ResourceRequest<T> extends Request<T> implements ResourceTypes {

    /**
     * Key for the URI in the request arguments; the constructor, getter and setter must all use
     * it.
     */
    private static final String PARAM_URI = "URI";

    public ResourceRequest() {
    }

    protected ResourceRequest(Uri uri) {
        getRequestArguments().putParcelable(PARAM_URI, uri);
    }

    public Uri getUri() {
        return (Uri) getRequestArguments().getParcelable(PARAM_URI);
    }

    public void setUri(Uri uri) {
        getRequestArguments().putParcelable(PARAM_URI, uri);
    }
}
