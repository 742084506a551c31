/*
 * Wraps one HttpRequest as a request whose result is an HttpResult, with a response cache in front
 * of GET calls, and supplies a builder that assembles that HttpRequest. The builder collects a
 * base url, an optional action path segment, url params and params, joins them through pluggable
 * url and body strategies, and writes headers, method, timeouts and body straight into the
 * HttpRequest it got from a factory. getRequest sets the final Uri and stores the HttpRequest in
 * the argument bundle through fromHttpRequest. execute reads it back, tries the cache for GET,
 * otherwise runs it over the network and caches 2xx results.
 */
package com.ellaza.asyncrequest.requests.rest;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.ellaza.asyncrequest.Request;
import com.ellaza.asyncrequest.RequestContext;
import com.ellaza.asyncrequest.errors.ResponseError;
import com.ellaza.asyncrequest.exceptions.RequestCanceledException;
import com.ellaza.asyncrequest.requests.http.HttpApacheClientRequest;
import com.ellaza.asyncrequest.requests.http.HttpRequest;
import com.ellaza.asyncrequest.requests.http.HttpRequestFactory;
import com.ellaza.asyncrequest.requests.http.HttpResult;
import com.ellaza.asyncrequest.requests.http.HttpURLRequest;
import com.ellaza.asyncrequest.requests.resource.ResourceTypes;
import com.ellaza.asyncrequest.route.HttpRoute;
import com.ellaza.asyncrequest.services.HttpResultCacheService;
import com.ellaza.asyncrequest.util.DebugUtils;
import com.ellaza.asyncrequest.util.UrlUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Request that can load some rest result from HTTP request and can be cached if needed. Also you can
 * pass request that will have to load from HTTP.
 */

public class RestApiRequest extends Request<HttpResult> {

    /**
     * Published to the {@link RequestContext} when the result was loaded from cache, not published
     * if the result is loaded from network.
     */
    public static final String FLAG_CACHED_RESULT = "requests.rest.RestApiRequest.CACHED_RESULT";
    /**
     * Bundle key for the wrapped HttpRequest; fromHttpRequest writes it and getHttpRequest and
     * toString read it.
     */
    private static final String PARAM_HTTP_REQUEST = "HTTP_REQUEST";

    /**
     * Appends params as a query string, adding '?' if the url has none yet
     */
    public static final UrlCreationStrategy AMPERSAND_URL_STRATEGY = new UrlCreationStrategy() {
        @Override
        public StringBuilder createUrl(StringBuilder url, List<KeyValueParam> params) {
            // '?' is added only when the url has none, so an existing query is kept and new pairs
            // follow it; with an empty list the url still gains a trailing '?'.
            if (url.indexOf("?") == -1) {
                url.append('?');
            }
            for (KeyValueParam param : params) {
                if (url.charAt(url.length() - 1) != '?') {
                    url.append('&');
                }
                url.append(UrlUtils.encode(param.key)).append('=').append(UrlUtils.encode(param.value));
            }
            return url;
        }
    };

    /**
     * appends key value params to url, this differs from normal URL encoding that can be
     * situated by {@link RestApiRequest#AMPERSAND_URL_STRATEGY} in that it uses '/' instead of
     * '&' between key=value pairs
     */
    public static final UrlCreationStrategy SLASH_URL_STRATEGY = new UrlCreationStrategy() {
        @Override
        public StringBuilder createUrl(StringBuilder url, List<KeyValueParam> params) {
            for (KeyValueParam param : params) {
                if (url.charAt(url.length() - 1) != '/') {
                    url.append('/');
                }
                url.append(UrlUtils.encode(param.key)).append('=').append(UrlUtils.encode(param.value));
            }
            return url;
        }
    };

    /**
     * Body creation strategy for key/value pairs for Http Body, uses "x-www-form-urlencoded" with
     * non-GET requests
     */
    public static final BodyCreationStrategy AMPERSAND_BODY_STRATEGY = new BodyCreationStrategy() {
        @Override
        public StringBuilder createBody(List<KeyValueParam> params) {
            StringBuilder sb = new StringBuilder();
            for (KeyValueParam param : params) {
                // The separator is written only once something precedes it, so a=1, b=2 yields
                // "a=1&b=2" and an empty list yields an empty body.
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(UrlUtils.encode(param.key));
                sb.append('=');
                sb.append(UrlUtils.encode(param.value));
            }
            return sb;
        }

        @Override
        public String getContentType() {
            // getRequest sends this as Content-Type only when the caller has not set one.
            return ResourceTypes.TYPE_APPLICATION_X_WWW_FORM_URLENCODED;
        }
    };

    /**
     * execute, cancel and toString all read the HttpRequest from the bundle, so it has to be
     * stored here before execute runs.
     */
    public static RestApiRequest fromHttpRequest(HttpRequest request) {
        RestApiRequest restApiRequest = new RestApiRequest();
        restApiRequest.getRequestArguments().putParcelable(PARAM_HTTP_REQUEST, request);
        return restApiRequest;
    }

    public HttpRequest getHttpRequest() {
        return getRequestArguments().getParcelable(PARAM_HTTP_REQUEST);
    }

    @Override
    public HttpResult execute(@NonNull RequestContext context) throws ResponseError, RequestCanceledException {
        // Requires an HttpRequest stored by fromHttpRequest; execute does not check for its
        // absence.
        HttpRequest httpRequest = getHttpRequest();
        HttpResultCacheService httpResultCacheService = null;
        final String method = httpRequest.getMethod();

        // Only GET goes through the cache; for any other method the service stays null, so the
        // cache is neither read nor written.
        if ("GET".equals(method)) {
            // The service is looked up by name in the context; a null result just means the
            // request runs without caching.
            httpResultCacheService = (HttpResultCacheService) context.getService("services.HttpResultCacheService");
        }

        HttpResult result;
        if (httpResultCacheService != null) {
            // A cache hit returns without any network call and publishes FLAG_CACHED_RESULT so
            // listeners can tell it from a fresh load.
            if ((result = httpResultCacheService.loadHttpResultFromCache()) != null) {
                context.publishData(FLAG_CACHED_RESULT, true);
                return result;
            }
        }
        result = httpRequest.execute(context);

        if (httpResultCacheService != null) {
            int code = result.getCode();
            // Only 2xx codes are stored, e.g. 200 or 204 are cached while 304 or 404 are not, so
            // error responses are not served from cache later.
            if (200 <= code && code < 300) {
                httpResultCacheService.storeHttpResultInCache(result);
            }
        }
        return result;
    }

    @Override
    public void cancel() {
        // After cancelling this request the cancel is forwarded to the wrapped HttpRequest as
        // well.
        super.cancel();
        getHttpRequest().cancel();
    }

    @Override
    public String toString() {
        // Unlike execute, this tolerates a missing HttpRequest and prints "EMPTY".
        HttpRequest request = getRequestArguments().getParcelable(PARAM_HTTP_REQUEST);
        return request == null ? "EMPTY" : request.toString();
    }

    /**
     * This builder must be understandable GET param, pairs, and other things, that can be sent
     * to server
     *
     * @see {@link #AMPERSAND_URL_STRATEGY} - default url strategy for url
     */

    public static class Builder implements RequestBuilder {
        /**
         * Params that always go into the url whatever the method; null until the first
         * addUrlParam.
         */
        private ArrayList<KeyValueParam> mUrlParams;
        private String mBaseUrl;
        private String mAction;
        /**
         * The request being filled in; header, method, body and timeout setters write to it at
         * once, not at getRequest.
         */
        private HttpRequest mHttpRequest;
        private UrlCreationStrategy mUrlCreationStrategy;
        /**
         * Params placed in the url for GET and in the body for other methods; null until the first
         * addParam.
         */
        private ArrayList<KeyValueParam> mParams;
        private BodyCreationStrategy mBodyCreationStrategy;

        /**
         * Starts with the ampersand url and body strategies; the factory is expected to return a
         * non-null HttpRequest.
         */
        public Builder(HttpRequestFactory factory) {
            mHttpRequest = factory.createHttpRequest();
            DebugUtils.assertNotNull(mHttpRequest);
            mUrlCreationStrategy = AMPERSAND_URL_STRATEGY;
            mBodyCreationStrategy = AMPERSAND_BODY_STRATEGY;
        }

        public Builder setUrlCreationStrategy(UrlCreationStrategy urlCreatorStrategy) {
            DebugUtils.assertNotNull(urlCreatorStrategy);
            mUrlCreationStrategy = urlCreatorStrategy;
            return this;
        }

        public Builder setBodyCreationStrategy(BodyCreationStrategy bodyCreationStrategy) {
            DebugUtils.assertNotNull(bodyCreationStrategy);
            mBodyCreationStrategy = bodyCreationStrategy;
            return this;
        }

        public Builder setRoute(HttpRoute route) {
            DebugUtils.assertNotNull(route);
            // An empty method or null url from the route leaves any earlier value in place, and
            // route headers are added on top of existing ones, replacing same-named keys.
            String method = route.getHttpMethod();
            if (!TextUtils.isEmpty(method))
                setHttpMethod(method);
            String url = route.makeUrl();
            if (url != null)
                setBaseUrl(url);
            Map<String, String> headers = route.getHeaders();
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    addHeader(header.getKey(), header.getValue());
                }
            }
            return this;
        }

        public Builder setBaseUrl(String baseUrl) {
            mBaseUrl = baseUrl;
            return this;
        }

        public Builder setAction(String action) {
            mAction = action;
            return this;
        }

        /**
         * Duplicates are kept, so adding the same key twice yields two pairs in the url.
         */
        public Builder addUrlParam(String key, String value) {
            if (mUrlParams == null) {
                mUrlParams = new ArrayList<>();
            }
            mUrlParams.add(new KeyValueParam(key, value));
            return this;
        }

        public Builder addParam(String key, String value) {
            if (mParams == null) {
                mParams = new ArrayList<>();
            }
            mParams.add(new KeyValueParam(key, value));
            return this;
        }

        public Builder addHeader(String key, String value) {
            // Headers live in a map, so a repeated key replaces the earlier value, unlike params.
            mHttpRequest.getHeaders().put(key, value);
            return this;
        }

        public Builder addHeaders(Map<String, String> headers) {
            if (headers == null) {
                return this;
            }
            Map<String, String> allHeaders = mHttpRequest.getHeaders();
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                allHeaders.put(entry.getKey(), entry.getValue());
            }
            return this;
        }

        public Builder setHttpMethod(String method) {
            mHttpRequest.setMethod(method);
            return this;
        }

        public Builder setBody(HttpRequest.HttpBody body) {
            mHttpRequest.setBody(body);
            return this;
        }

        public Builder setTimeout(long timeout) {
            mHttpRequest.setConnectionTimeout(timeout);
            return this;
        }

        public Builder setSoTimeout(long soTimeout) {
            mHttpRequest.setSoTimeout(soTimeout);
            return this;
        }

        public Builder setTrustAllHosts(boolean trustAllHosts) {
            mHttpRequest.setTrustAllHosts(trustAllHosts);
            return this;
        }

        public RestApiRequest getRequest() {
            // The base url is the only required part; action, params and body are all optional.
            if (mBaseUrl == null) {
                throw new IllegalStateException("Base url was not set");
            }
            StringBuilder url = new StringBuilder(mBaseUrl);

            if (!TextUtils.isEmpty(mAction)) {
                /**
                 * Don't put any logic here, just url joining
                 */
                if (url.charAt(url.length() - 1) != '/') {
                    url.append('/');
                }

                url.append(mAction);
            }

            // Url params are applied before params, so for GET they come first, e.g. url param x=1
            // then param y=2 give "?x=1&y=2".
            if (mUrlParams != null) {
                url = mUrlCreationStrategy.createUrl(url, mUrlParams);
            }

            // The comparison is exact and case-sensitive, so a method of "get" takes the body
            // branch.
            if ("GET".equals(mHttpRequest.getMethod())) {
                DebugUtils.assertNull(mHttpRequest.getBody()); // you can't put params in GET and body

                if (mParams != null) {
                    url = mUrlCreationStrategy.createUrl(url, mParams);
                }
            } else {
                if (mParams != null) {
                    DebugUtils.assertNull(mHttpRequest.getBody()); // you can't set body and params

                    StringBuilder request = mBodyCreationStrategy.createBody(mParams);
                    // The params become the body as text, so getRequest asserts beforehand that no
                    // body was set through setBody.
                    mHttpRequest.setBody(request.toString());

                    // A Content-Type set earlier via addHeader or a route wins over the strategy's
                    // type.
                    if (!mHttpRequest.containsHeader("Content-Type")) {
                        mHttpRequest.addHeader("Content-Type", mBodyCreationStrategy.getContentType());
                    }
                }
            }

            // The url is fixed only here, so setBaseUrl, setAction or param calls made after
            // getRequest don't change the returned request's Uri.
            mHttpRequest.setUri(Uri.parse(url.toString()));

            return RestApiRequest.fromHttpRequest(mHttpRequest);
        }
    }

    public static class ApacheClientBuilder extends Builder {
        public ApacheClientBuilder() {
            super(HttpApacheClientRequest.REQUEST_FACTORY);
        }
    }

    public static class URLBuilder extends Builder {
        public URLBuilder() {
            super(HttpURLRequest.REQUEST_FACTORY);
        }
    }

    /**
     * What callers need from a builder: the url to send to and the finished request.
     */
    public interface RequestBuilder {
        /**
         * Builder implements this with methods that return Builder, so calls can still be chained.
         */
        RequestBuilder setBaseUrl(String baseUrl);

        RestApiRequest getRequest();
    }

    /**
     * Make key/value encoded params, that are contained in url
     */
    public interface UrlCreationStrategy {
        /**
         * Gets the url built so far and returns the builder to keep using; the shipped strategies
         * append in place and return the same instance, and getRequest may call it twice, for url
         * params and then for GET params.
         */
        StringBuilder createUrl(StringBuilder url, List<KeyValueParam> params);
    }

    public interface BodyCreationStrategy {
        /**
         * Called only for non-GET requests that have params; the result becomes the body as a
         * string, and getContentType supplies the Content-Type when none is set.
         */
        StringBuilder createBody(List<KeyValueParam> params);

        String getContentType();
    }

    /**
     * Holds an unencoded pair with no null checks; encoding happens inside the strategies.
     */
    static public final class KeyValueParam {
        public final String key;
        public final String value;

        public KeyValueParam(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }
}
