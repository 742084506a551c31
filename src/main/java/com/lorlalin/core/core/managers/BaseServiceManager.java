/*
 * Builds and sends REST requests for service managers. Every request starts from a builder that
 * carries timeouts chosen by HTTP method, the common headers from the service context and, for
 * POST and PUT, a JSON Content-Type. The request overloads append a URL-encoded query and attach
 * either a raw string or a JSON body, then hand the request to the request manager together with a
 * handler that converts the HttpResult. Other handler factories chain an error check, JSON parsing
 * and conversion into result classes. Subclasses supply buildURL and may override the header and
 * instance-state hooks.
 */
package com.lorlalin.core.core.managers;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.ellaza.asyncrequest.AsyncResult;
import com.ellaza.asyncrequest.Request;
import com.ellaza.asyncrequest.RequestContext;
import com.ellaza.asyncrequest.ResponseListener;
import com.ellaza.asyncrequest.ResultHandler;
import com.ellaza.asyncrequest.errors.ResponseError;
import com.ellaza.asyncrequest.exceptions.RequestCanceledException;
import com.ellaza.asyncrequest.handlers.LinkedHandler;
import com.ellaza.asyncrequest.handlers.ListConverter;
import com.ellaza.asyncrequest.handlers.json.SimpleJSONListParser;
import com.ellaza.asyncrequest.handlers.json.SimpleJSONObjectParser;
import com.ellaza.asyncrequest.requests.http.HttpApacheClientRequest;
import com.ellaza.asyncrequest.requests.http.HttpRequest;
import com.ellaza.asyncrequest.requests.http.HttpResult;
import com.ellaza.asyncrequest.requests.rest.RestApiRequest;
import com.ellaza.asyncrequest.result.JSONObjectResult;
import com.ellaza.asyncrequest.util.DebugUtils;
import com.ellaza.asyncrequest.util.JSONUtils;
import com.lorlalin.core.core.api.model.IResourceField;
import com.lorlalin.core.core.app.Consts;
import com.lorlalin.core.core.app.ServiceManagerContext;
import com.lorlalin.core.core.app.Settings;
import com.lorlalin.core.core.managers.handlers.ErrorChecker;
import com.lorlalin.core.core.managers.handlers.RemoteObjectHandler;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public abstract class BaseServiceManager extends BaseManager implements Consts {

    /**
     * Action and extra names exposed for other code; nothing in this class sends or reads them.
     */
    public static final String ACTION_ACCOUNT_CHANGED = "com.lorlalin.core.managers.ACCOUNT_CHANGED";
    public static final String EXTRA_SIGNED_IN = "SIGNED_IN";
    public static final String EXTRA_SIGNED_OUT = "SIGNED_OUT";
    public static final String ACTION_RESTAURANT_UPDATED = "com.lorlalin.core.managers.RESTAURANT_UPDATED";

    private ServiceManagerContext mServiceManagerContext;
    /**
     * Set only when the app has the debug flag; otherwise it stays null and is passed as null to
     * every RemoteObjectHandler.
     */
    private String mLogTag;

    protected enum RequestMethod {
        GET, PUT, POST, DELETE
    }

    public ServiceManagerContext getServiceManagerContext() {
        return mServiceManagerContext;
    }

    public static final String ACTION_DIETARY_PREFS_CHANGED = "com.lorlalin.core.ACTION_DIETARY_PREFS_CHANGED";

    protected BaseServiceManager(final ServiceManagerContext serviceManagerContext) {
        super(serviceManagerContext);
        mServiceManagerContext = serviceManagerContext;

        final Context context = serviceManagerContext.getAppContext();
        if (DebugUtils.hasDebugFlag(context)) {
            mLogTag = getClass().getSimpleName();
        }
    }

    protected <T> AsyncResult<T> request(final RequestMethod method, final String url, final List<RestApiRequest.KeyValueParam> params, final String body,
                                         final Class<T> clazz, final ResponseListener<T> response) {
        // Uses readTimeout 0, which selects the per-method default timeouts, and retry
        // configuration 7.
        return request(method, url, params, body, clazz, 0, response, 7);
    }
    /**
     * Java picks this Object overload only when the body's static type is not String; a literal
     * null body goes to the String overload, because String is more specific.
     */
    protected <T> AsyncResult<T> request(final RequestMethod method, final String url, final List<RestApiRequest.KeyValueParam> params, final Object body,
                                         final Class<T> clazz, final ResponseListener<T> response) {
        return request(method, url, params, body, clazz, 0, response, 7);
    }

    protected <T> AsyncResult<T> request(final RequestMethod method, final String url, final List<RestApiRequest.KeyValueParam> params, final String body,
                                         final Class<T> clazz, final ResponseListener<T> response, final int retryConfig) {
        return request(method, url, params, body, clazz, 0, response, retryConfig);
    }

    protected <T> AsyncResult<T> request(final RequestMethod method, final String url, final List<RestApiRequest.KeyValueParam> params, final String body,
                                         final Class<T> clazz, final long readTimeout, final ResponseListener<T> response) {
        return request(method, url, params, body, clazz, readTimeout, response, 7);
    }
    /**
     * Full form behind the string-body overloads: builder, then query, then body, then dispatch.
     */
    protected <T> AsyncResult<T> request(final RequestMethod method, final String url, final List<RestApiRequest.KeyValueParam> params, final String body,
                                      final Class<T> clazz, final long readTimeout, final ResponseListener<T> response, final int retryConfig) {
        final RestApiRequest.Builder requestBuilder = createZenbelioRequestBuilder(method.toString(), readTimeout);
        final String query = createQuery(params);

        String urls;
        // A null or empty parameter list leaves the URL unchanged. For example, url "items" with
        // params (a,1),(b,"c d") becomes "items?a=1&b=c+d".
        if (TextUtils.isEmpty(query))
            urls = url;
        else
            urls = url + '?' + query;

        RestApiRequest.Builder baseUrl = requestBuilder.setBaseUrl(urls);

        if (body != null) {
            // The string is sent as given; no JSON serialization happens here.
            baseUrl.setBody(new HttpRequest.StringBody(body));
        }
        RestApiRequest request = baseUrl.getRequest();

        // Logs the URL without its query string.
        Log.d("GGG", url);
        // ORs in bit 0x10 on top of the caller's retry configuration, so the default 7 becomes
        // 0x17 (23).
        return executeAsync(request, createObjectHandler(clazz, mLogTag), response, retryConfig | 0x10);
    }

    protected <T> AsyncResult<T> request(final RequestMethod method, final String url, final List<RestApiRequest.KeyValueParam> params, final Object body,
                                         final Class<T> clazz, final long readTimeout, final ResponseListener<T> response, final int retryConfig) {
        // Same flow as the string-body version, except that the body is wrapped as a JSON body.
        final RestApiRequest.Builder requestBuilder = createZenbelioRequestBuilder(method.toString(), readTimeout);
        final String query = createQuery(params);

        String urls;
        if (TextUtils.isEmpty(query))
            urls = url;
        else
            urls = url + '?' + query;

        RestApiRequest.Builder baseUrl = requestBuilder.setBaseUrl(urls);

        if (body != null) {
            // Serialization is left to HttpRequest.JsonBody; the Gson instance behind toJSON is
            // not used here.
            baseUrl.setBody(new HttpRequest.JsonBody(body));
        }
        RestApiRequest request = baseUrl.getRequest();

        Log.d("GGG", url);
        return executeAsync(request, createObjectHandler(clazz, mLogTag), response, retryConfig | 0x10);
    }

    /**
     * Creates a request without query parameters and body
     */
    protected <T> AsyncResult<T> request(RequestMethod method, String url, Class<T> clazz, ResponseListener<T> response) {
        // Default timeouts and headers, no query or body; retry configuration 16 is bit 0x10
        // alone.
        RestApiRequest request = createZenbelioRequestBuilder(method.toString()).setBaseUrl(url).getRequest();

        Log.d("GGG", url);
        return executeAsync(request, createObjectHandler(clazz, mLogTag), response, 16);
    }

    /**
     * Creates a request with an optional string body
     */
    protected <T> AsyncResult<T> request(final RequestMethod method, final String url, final String body, final Class<T> clazz,
                                         final ResponseListener<T> response) {
        // Like the overload above, but with an optional raw string body and again only retry
        // configuration 16.
        final RestApiRequest.Builder requestBuilder = createZenbelioRequestBuilder(method.toString());

        RestApiRequest.Builder baseUrl = requestBuilder.setBaseUrl(url);
        if (body != null) {
            baseUrl.setBody(new HttpRequest.StringBody(body));
        }
        RestApiRequest request = baseUrl.getRequest();

        Log.d("GGG", url);
        return executeAsync(request, createObjectHandler(clazz, mLogTag), response, 16);
    }

    /**
     * Subclasses map a relative path to a full URL; nothing in this class calls it.
     */
    protected abstract String buildURL(String relativePath);

    /**
     * No-op hooks for subclasses that keep state across instance saves.
     */
    public void onRestoreInstanceState(Bundle bundle) {}

    public void onSaveInstanceState(Bundle bundle) {}

    protected RestApiRequest.Builder createZenbelioRequestBuilder(final String method) {
        return createZenbelioRequestBuilder(method, 0);
    }

    /**
     * Headers from getHeaders() are added first, then Content-Type only for POST and PUT, with the
     * charset taken from settings; GET and DELETE carry no Content-Type.
     */
    protected RestApiRequest.Builder createZenbelioRequestBuilder(final String method, final long timeout) {
        RestApiRequest.Builder builder = createCommonRequestBuilder(method, timeout);
        builder.addHeaders(getHeaders());
        // Content-Type is set only for POST and PUT operations.
        if ("POST".equals(method) || "PUT".equals(method))
            builder.addHeader("Content-Type", String.format("application/json; charset=%s", getManagerContext().getSettings().getApiCharset()));
        return builder;
    }

    protected RestApiRequest.Builder createCommonRequestBuilder(final String method) {
        return createCommonRequestBuilder(method, 0);
    }

    /**
     * A timeout of 0 selects defaults: 30000 for GET and 80000 for other methods, applied to both
     * the connect and socket timeout. A positive value is used for both, and a negative value
     * fails the assertion.
     */
    protected RestApiRequest.Builder createCommonRequestBuilder(final String method, final long timeout) {
        DebugUtils.assertTrue(timeout >= 0);
        RestApiRequest.Builder builder = new RestApiRequest.Builder(HttpApacheClientRequest.REQUEST_FACTORY).setHttpMethod(method);
        if (timeout == 0) {
            if ("GET".equals(method)) {
                builder.setTimeout(30000L);
                builder.setSoTimeout(30000L);
            } else {
                builder.setTimeout(80000L);
                builder.setSoTimeout(80000L);
            }
        } else {
            builder.setTimeout(timeout);
            builder.setSoTimeout(timeout);
        }


        // in debug mode, set the trust-all-hosts option (certificates and host names are still checked)
        if (getManagerContext().getSettings().isDebug()) {
            // Driven by Settings.isDebug(), not by the debug flag that controls mLogTag.
            builder.setTrustAllHosts(true);
        }

        return builder;
    }

    /**
     * No separator is inserted after the base URL, so it must end with one. For example, base
     * "B/", service "menu" and version "v2" give "B/menu/v2/".
     */
    protected static String getServiceUrl(Settings settings, String serviceName) {
        return String.format("%s%s/%s/", settings.getBaseUrl(), serviceName, settings.getApiVersion());
    }

    /**
     * Each pair is prefixed with '&' and the first '&' is then removed; an empty list yields "",
     * the same as null.
     */
    private String createQuery(final List<RestApiRequest.KeyValueParam> params) {
        if (params == null)
            return "";

        StringBuilder builder = new StringBuilder();
        for (RestApiRequest.KeyValueParam entry : params) {
            builder.append("&");
            builder.append(urlEncodePair(entry.key, entry.value));
        }

        if (builder.length() > 0) {
            builder.deleteCharAt(0);
        }

        return builder.toString();
    }


    /**
     * Both key and value are encoded as UTF-8 form data (a space becomes '+'). The checked
     * encoding exception is rethrown as a RuntimeException.
     */
    private String urlEncodePair(String key, String value) {
        try {
            return String.format("%s=%s", URLEncoder.encode(key, "UTF-8"), URLEncoder.encode(value, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    protected Map<String, String> getHeaders() {
        return mServiceManagerContext.generateCommonHeaders();
    }

    private static final Gson sGson = new GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .excludeFieldsWithoutExposeAnnotation()
            .create();

    protected static String toJSON(final Object object) {
        // access to the shared Gson instance is synchronized
        synchronized (sGson) {
            return sGson.toJson(object);
        }
    }

    /**
     * Returns null for no fields; otherwise joins the field names with commas, so fields named id
     * and name give "id,name" once the trailing comma is deleted.
     */
    protected String createFilter(IResourceField... fields) {
        if (fields == null || fields.length == 0)
            return null;

        StringBuilder filter = new StringBuilder();
        for (IResourceField field : fields) {
            filter.append(field.getName()).append(',');
        }
        filter.deleteCharAt(filter.length() - 1);
        return filter.toString();
    }

    /**
     * Unlike the request overloads, this passes 7 without forcing bit 0x10.
     */
    protected final <T, E> AsyncResult<E> executeAsync(
            final Request<T> request,
            final ResultHandler<T, E> resultHandler,
            final ResponseListener<E> listener) {
        return executeAsync(request, resultHandler, listener, 7);
    }

    protected final <T, E> AsyncResult<E> executeAsync(
            final Request<T> request,
            final ResultHandler<T, E> resultHandler,
            final ResponseListener<E> listener, final int retryConfig) {
        // Every request is routed through the shared request manager, together with this manager's
        // service context.
        return getManagerContext().getRequestManager()
                .executeServiceRequest(getServiceManagerContext(), request, resultHandler, listener, retryConfig);
    }

    /**
     * A new handler is created on each call, carrying the class to build and the optional log tag.
     */
    protected static <T> ResultHandler<HttpResult, T> createObjectHandler(
            final Class<T> clazz, final String logTag) {
                return new RemoteObjectHandler<>(clazz, logTag);
    }

    protected <T extends JSONObjectResult> ResultHandler<HttpResult, T> createJSONObjectHandler(
            final Class<T> clazz) {
        // The raw HttpResult first goes through ErrorChecker, then is parsed into a JSONObject,
        // and that object is turned into an instance of clazz by JSONUtils.
        return LinkedHandler.from(ErrorChecker.getInstance())
                .then(new SimpleJSONObjectParser())
                .then(new ResultHandler<JSONObject, T>() {

                    @Override
                    public T handle(RequestContext context, JSONObject result) throws ResponseError, RequestCanceledException {
                        return JSONUtils.createJSONObjectResult(result, clazz);
                    }
                });
    }

    protected <T extends JSONObjectResult> ResultHandler<HttpResult, ArrayList<T>> createJSONListHandler(
            final Class<T> clazz) {
        // Same chain for lists: the parsed JSON list's objects are each converted by ListConverter
        // through the per-object handler, giving an ArrayList of clazz.
        return LinkedHandler.from(ErrorChecker.getInstance())
                .then(new SimpleJSONListParser())
                .then(new ListConverter<>(
                        new ResultHandler<JSONObject, T>() {

                            @Override
                            public T handle(@NonNull RequestContext requestContext, JSONObject result) throws ResponseError, RequestCanceledException {
                                return JSONUtils.createJSONObjectResult(result, clazz);
                            }
                        }));
    }

}
