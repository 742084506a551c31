/*
 * Runs an HttpRequest over java.net.HttpURLConnection. executeHttpRequest opens the connection,
 * applies method and headers, writes the body for POST and PUT, and returns an HttpResult that
 * reads status, headers and body from that same connection when asked. The connection stays open
 * until the result is closed, which disconnects it; an IOException during setup disconnects it and
 * is reported as ConnectionError.
 */
package com.ellaza.asyncrequest.requests.http;

import android.net.Uri;
import android.os.Bundle;

import com.ellaza.asyncrequest.RequestContext;
import com.ellaza.asyncrequest.errors.ConnectionError;
import com.ellaza.asyncrequest.errors.ResponseError;
import com.ellaza.asyncrequest.exceptions.RequestCanceledException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class HttpURLRequest extends HttpRequest {

    /**
     * Factory that produces requests starting from Uri.EMPTY.
     */
    public static final HttpRequestFactory REQUEST_FACTORY = new HttpRequestFactory() {

        @Override
        public HttpRequest createHttpRequest() {
            return fromUri(Uri.EMPTY);
        }
    };

    public static HttpURLRequest fromUri(Uri uri) {
        return new HttpURLRequest(uri);
    }

    public HttpURLRequest() {
    }

    private HttpURLRequest(Uri uri) {
        super(uri);
    }

    @Override
    HttpResult executeHttpRequest(
            RequestContext context, String method, Uri uri, Map<String, String> headers,
            HttpBody body, Bundle args) throws ResponseError, RequestCanceledException {
        HttpURLConnection opened = null;
        try {
            // A malformed URI throws MalformedURLException, an IOException, so it too ends as
            // ConnectionError while opened is still null.
            URL url = new URL(uri.toString());
            HttpURLConnection r = (HttpURLConnection) url.openConnection();
            opened = r;
            r.setRequestMethod(method);
            for (Map.Entry<String, String> header : headers.entrySet()) {
                r.setRequestProperty(header.getKey(), header.getValue());
            }
            // A body is written only for POST and PUT; for GET and DELETE any body is ignored.
            if (body != null && (METHOD_POST.equals(method) || METHOD_PUT.equals(method))) {
                r.setDoOutput(true);
                // The length comes from the body's getLength, so it must equal the bytes the
                // stream then yields.
                r.setRequestProperty("Content-Length", Long.toString(body.getLength()));
                OutputStream out = null;
                InputStream src = null;
                try {
                    // Copies the body to the connection in 4096-byte chunks.
                    byte[] buff = new byte[4096];
                    src = body.getStream(context);
                    out = r.getOutputStream();
                    int read;
                    while ((read = src.read(buff)) != -1) {
                        out.write(buff, 0, read);
                    }
                } finally {
                    // Closes the output before the source; a failure in either close is only
                    // printed.
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (src != null) {
                        try {
                            src.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            // The result keeps the connection r; its methods fetch the status, headers and body
            // from it when they are called.
            return new HttpResult() {

                private Map<String, String> mHeaders;

                @Override
                public InputStream getStream() throws ResponseError, RequestCanceledException {
                    try {
                        // For error statuses HttpURLConnection throws here, which surfaces as
                        // ResponseError.
                        return r.getInputStream();
                    } catch (IOException e) {
                        e.printStackTrace();
                        throw new ResponseError(e);
                    }
                }

                @Override
                public Map<String, String> getHeaders()
                        throws ResponseError, RequestCanceledException {
                    // Built once and cached; getHeaderField(key) yields the last value of a
                    // repeated header.
                    if (mHeaders == null) {
                        mHeaders = new HashMap();
                        // the status line may sit at an index with a null key, so stop only
                        // when both key and value are missing
                        for (int i = 0; ; i++) {
                            String key = r.getHeaderFieldKey(i);
                            if (key == null && r.getHeaderField(i) == null) {
                                break;
                            }
                            if (key != null) {
                                mHeaders.put(key, r.getHeaderField(key));
                            }
                        }
                    }
                    return mHeaders;
                }

                @Override
                public int getCode() throws ResponseError, RequestCanceledException {
                    try {
                        return r.getResponseCode();
                    } catch (IOException e) {
                        e.printStackTrace();
                        throw new ResponseError(e);
                    }
                }

                @Override
                public void close() throws IOException {
                    // Disconnecting ends the connection; streams already returned by getStream no
                    // longer read from it.
                    r.disconnect();
                }
            };
        } catch (IOException e) {
            // Releases the connection when setup fails partway, e.g. while writing the body.
            if (opened != null) {
                opened.disconnect();
            }
            throw new ConnectionError(e);
        }
    }
}
