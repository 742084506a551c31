/*
 * Serializable snapshot of an HTTP result's status code, headers and body bytes. from copies the
 * three values out of a live HttpResult, and toHttpResult turns the snapshot back into an
 * HttpResult that serves them from memory.
 */
package com.ellaza.asyncrequest.services;

import com.ellaza.asyncrequest.errors.ResponseError;
import com.ellaza.asyncrequest.exceptions.RequestCanceledException;
import com.ellaza.asyncrequest.requests.http.HttpResult;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.Map;

/**
 * @hide
 */
final class HttpResultData implements Serializable {

    private int mCode;

    private Map<String, String> mHeaders;

    private byte[] mContent;


    /**
     * Reading the code, headers and content from the live result can throw ResponseError or
     * RequestCanceledException, and these pass to the caller.
     */
    static HttpResultData from( HttpResult result ) throws ResponseError, RequestCanceledException {

        HttpResultData data = new HttpResultData();

        data.mCode = result.getCode();
        data.mHeaders = result.getHeaders();

        data.mContent = result.getContent();

        return data;
    }

    public HttpResult toHttpResult() {

        return new HttpResult() {

            @Override
            public int getCode() throws ResponseError, RequestCanceledException {
                return mCode;
            }

            @Override
            public Map<String, String> getHeaders() throws ResponseError, RequestCanceledException {

                return mHeaders;

            }

            @Override
            public InputStream getStream() throws ResponseError, RequestCanceledException {

                // Each call returns a new stream over the same byte array, so the body can be read
                // more than once.
                return new ByteArrayInputStream( mContent );

            }

            // There is nothing to release, since the content is held in memory.
            @Override
            public void close() throws IOException {
                // nothing;
            }

        };

    }

}
