/*
 * Describes an HTTP request whose method, headers, body and connection options all live in the
 * request argument Bundle inherited from ResourceRequest, so they travel with the request whenever
 * it is parceled. Setters write into that Bundle, and the final execute reads it back and hands
 * method, URI, headers, body and the Bundle itself to the subclass's executeHttpRequest. Bodies
 * are Parcelable HttpBody implementations that report a byte length and open a fresh stream on
 * demand, from a string, a JSON object, a file, a content URI, an asset descriptor or a sequence
 * of other bodies. Two handlers turn the resulting HttpResult into a raw stream or a string.
 */
package com.ellaza.asyncrequest.requests.http;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.ellaza.asyncrequest.RequestContext;
import com.ellaza.asyncrequest.errors.ResponseError;
import com.ellaza.asyncrequest.exceptions.NoSystemContextException;
import com.ellaza.asyncrequest.exceptions.RequestCanceledException;
import com.ellaza.asyncrequest.handlers.BaseHandler;
import com.ellaza.asyncrequest.requests.resource.ResourceRequest;
import com.ellaza.asyncrequest.util.DebugUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Subclasses supply only executeHttpRequest; everything else here just reads and writes entries of
 * the argument Bundle.
 */
public abstract class HttpRequest extends ResourceRequest<HttpResult> implements HttpHeaders {

    /**
     * Default SO_TIMEOUT value in milliseconds.
     */
    public static final long SO_TIMEOUT = 30 * 1000;

    /**
     * Default CONNECTION_TIMEOUT value in milliseconds.
     */
    public static final long CONNECTION_TIMEOUT = 30 * 1000;

    /**
     * Method names as plain strings; HttpURLRequest compares against METHOD_POST and METHOD_PUT to
     * decide whether a body is written at all.
     */
    public static final String METHOD_GET = "GET";
    public static final String METHOD_POST = "POST";
    public static final String METHOD_PUT = "PUT";
    public static final String METHOD_DELETE = "DELETE";
    /**
     * Private Bundle keys, so method, headers and body can only be changed through the accessors
     * below.
     */
    private static final String PARAM_METHOD = "METHOD";
    private static final String PARAM_HEADERS = "HEADERS";
    private static final String PARAM_BODY = "BODY";

    /**
     * Protected so subclasses can look these options up in the args Bundle passed to
     * executeHttpRequest.
     */
    protected static final String CONN_PARAM_TIMEOUT = "CONNECTION_TIMEOUT";
    protected static final String CONN_PARAM_SO_TIMEOUT = "SO_TIMEOUT";
    protected static final String CONN_PARAM_TRUST_ALL_HOSTS = "TRUST_ALL_HOSTS";

    public HttpRequest() {
    }

    /**
     * Seeds the defaults: GET, an empty mutable header map and an explicit null body, so getMethod
     * and getHeaders return values before any setter runs.
     */
    protected HttpRequest(Uri uri) {
        super(uri);
        Bundle args = getRequestArguments();
        args.putString(PARAM_METHOD, METHOD_GET);
        // addHeader relies on getHeaders returning this stored map object and adding to it in
        // place, rather than writing a new Bundle entry.
        args.putSerializable(PARAM_HEADERS, new HashMap<String, String>());
        args.putParcelable(PARAM_BODY, null);
    }

    public String getMethod() {
        return getRequestArguments().getString(PARAM_METHOD);
    }

    public void setMethod(String method) {
        getRequestArguments().putString(PARAM_METHOD, method);
    }

    public boolean containsHeader(String key) {
        return getHeaders().containsKey(key);
    }

    /**
     * Unchecked cast of the stored map; callers that modify the returned map change the request's
     * headers directly.
     */
    public Map<String, String> getHeaders() {
        return (Map<String, String>) getRequestArguments().getSerializable(PARAM_HEADERS);
    }

    /**
     * A later call with the same key replaces the earlier value; keys are compared exactly, so
     * "Accept" and "accept" become two separate headers.
     */
    public void addHeader(String key, String value) {
        getHeaders().put(key, value);
    }

    public HttpBody getBody() {
        return (HttpBody) getRequestArguments().getParcelable(PARAM_BODY);
    }

    public void setBody(HttpBody body) {
        getRequestArguments().putParcelable(PARAM_BODY, body);
    }

    /**
     * Wraps the text in a StringBody, whose reported length counts encoded bytes rather than
     * characters.
     */
    public void setBody(String body) {
        setBody(new StringBody(body));
    }

    /**
     * Sets the timeout to use when connecting.
     *
     * @param timeout to use when connecting.
     */
    public void setConnectionTimeout(long timeout) {
        // Only stored here; reading the value is left to executeHttpRequest implementations
        // through the args Bundle.
        getRequestArguments().putLong(CONN_PARAM_TIMEOUT, timeout);
    }

    /**
     * Sets the timeout to use when reading the socket.
     */
    public void setSoTimeout(long timeout) {
        getRequestArguments().putLong(CONN_PARAM_SO_TIMEOUT, timeout);
    }

    /**
     * Sets the trust-all-hosts option. Server certificates and host names are still checked.
     *
     * @param flag true, to set the option
     */
    public void setTrustAllHosts(boolean flag) {
        getRequestArguments().putBoolean(CONN_PARAM_TRUST_ALL_HOSTS, flag);
    }

    /**
     * Final so every subclass receives the same unpacked arguments; passing the whole Bundle as
     * well gives it access to the connection options.
     */
    @Override
    public final HttpResult execute(@NonNull RequestContext context)
            throws ResponseError, RequestCanceledException {
        Bundle args = getRequestArguments();
        return executeHttpRequest(context, args.getString(PARAM_METHOD), getUri(), getHeaders(),
                (HttpBody) getRequestArguments().getParcelable(PARAM_BODY), args);
    }

    /**
     * Package-private, so only classes in this package can provide the transport.
     */
    abstract HttpResult executeHttpRequest(RequestContext context, String method, Uri uri,
                                           Map<String, String> headers, HttpBody body, Bundle args)
            throws ResponseError, RequestCanceledException;

    @Override
    public String toString() {
        String method = getRequestArguments().getString(PARAM_METHOD);
        Uri uri = getUri();
        Map<String, String> headers = getHeaders();
        HttpBody requestBody = (HttpBody) getRequestArguments().getParcelable(PARAM_BODY);
        String body = null;
        if (requestBody == null) {
            body = "null";
        } else {
            // Text bodies (StringBody, JsonBody) print their contents, and a JsonBody generates
            // its JSON here if not yet cached; any other body prints only its class.
            if (requestBody instanceof StringContainer) {
                body = ((StringContainer) requestBody).getString();
            } else {
                body = requestBody.getClass().toString();
            }
        }

        // Caps the printed body at 512 characters, e.g. a 600-character body prints its first 512
        // followed by "...".
        if (body != null && body.length() > 512) {
            body = body.substring(0, 512) + "...";
        }
        return String.format(
                "HttpRequest[method=%s, uri=%s, body=%s, headers=%s]", method, uri, body, headers
        );
    }

    /**
     * getLength is sent as the Content-Length by HttpURLRequest, so it has to equal the number of
     * bytes the stream yields; getStream may need the RequestContext, as ContentUriBody does.
     */
    public interface HttpBody extends Parcelable {

        Parcelable.Creator<HttpBody> CREATOR = null;

        public long getLength();

        public InputStream getStream(RequestContext context);
    }

    /**
     * Marks bodies whose content is text, which toString prints instead of a class name.
     */
    public interface StringContainer {
        public String getString();
    }

    /**
     * Body read from an AssetFileDescriptor; stream failures are rethrown as RuntimeException,
     * which CompoundBody catches to close streams it already opened.
     */
    public static final class AssetFileDescriptorBody implements HttpBody {

        @Override
        public int describeContents() {
            return 0;
        }

        private AssetFileDescriptor mAssetFileDescriptor;

        public AssetFileDescriptorBody(AssetFileDescriptor assetFileDescriptor) {
            mAssetFileDescriptor = assetFileDescriptor;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The descriptor itself is parceled, so the recreated body reads through a descriptor
            // to the same data.
            dest.writeParcelable(mAssetFileDescriptor, flags);
        }

        @Override
        public long getLength() {
            // Reports the descriptor's declared length, which becomes the Content-Length.
            return mAssetFileDescriptor.getLength();
        }

        @Override
        public InputStream getStream(RequestContext context) {
            try {
                // Each call creates a new stream from the descriptor.
                return mAssetFileDescriptor.createInputStream();
            } catch (IOException e) {
                e.printStackTrace();
                throw new RuntimeException(e);
            }
        }

        public static final Parcelable.Creator<AssetFileDescriptorBody> CREATOR
                = new Parcelable.Creator<AssetFileDescriptorBody>() {
            public AssetFileDescriptorBody createFromParcel(Parcel in) {
                return new AssetFileDescriptorBody((AssetFileDescriptor) in.readParcelable(
                        AssetFileDescriptor.class.getClassLoader()));
            }

            public AssetFileDescriptorBody[] newArray(int size) {
                return new AssetFileDescriptorBody[size];
            }
        };
    }

    /**
     * Body read through the ContentResolver; its length is supplied by the caller and is not
     * measured from the content.
     */
    public static final class ContentUriBody implements HttpBody {

        @Override
        public int describeContents() {
            return 0;
        }

        private Uri mUri;
        private int mContentLength;

        public ContentUriBody(Uri uri, int contentLength) {
            // Checks through DebugUtils that the URI uses the content scheme, since only such URIs
            // are opened via the ContentResolver.
            DebugUtils.assertTrue(ContentResolver.SCHEME_CONTENT.equals(uri.getScheme()));
            mUri = uri;
            mContentLength = contentLength;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(mUri, flags);
            // Write order, Uri then int, must match the reads in createFromParcel.
            dest.writeInt(mContentLength);
        }

        @Override
        public long getLength() {
            return mContentLength;
        }

        @Override
        public InputStream getStream(RequestContext context) {
            // A ContentResolver needs an Android Context; without one NoSystemContextException is
            // thrown before anything is opened.
            Context systemContext = context.getSystemContext();
            if (systemContext == null) {
                throw new NoSystemContextException();
            }
            try {
                // openInputStream reports a missing item as FileNotFoundException, an IOException,
                // which is wrapped here.
                return systemContext.getContentResolver().openInputStream(mUri);
            } catch (IOException e) {
                e.printStackTrace();
                throw new RuntimeException(e);
            }
        }

        public static final Parcelable.Creator<ContentUriBody> CREATOR
                = new Parcelable.Creator<ContentUriBody>() {
            public ContentUriBody createFromParcel(Parcel in) {
                return new ContentUriBody(
                        (Uri) in.readParcelable(Uri.class.getClassLoader()), in.readInt());
            }

            public ContentUriBody[] newArray(int size) {
                return new ContentUriBody[size];
            }
        };
    }

    /**
     * Body read from a file, measured each time getLength is called.
     */
    public static final class FileBody implements HttpBody {

        @Override
        public int describeContents() {
            return 0;
        }

        private File mFile;

        public FileBody(File file) {
            mFile = file;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // File is Serializable, so only the path is parceled, not the file's contents.
            dest.writeSerializable(mFile);
        }

        @Override
        public long getLength() {
            return mFile.length();
        }

        @Override
        public InputStream getStream(RequestContext context) {
            try {
                return new FileInputStream(mFile);
            } catch (FileNotFoundException e) {
                // A missing file surfaces only when the stream is requested, not when the body is
                // built.
                throw new RuntimeException(e);
            }
        }

        public static final Parcelable.Creator<FileBody> CREATOR
                = new Parcelable.Creator<FileBody>() {
            public FileBody createFromParcel(Parcel in) {
                return new FileBody((File) in.readSerializable());
            }

            public FileBody[] newArray(int size) {
                return new FileBody[size];
            }
        };
    }

    public static final class StringBody implements HttpBody, StringContainer {

        @Override
        public int describeContents() {
            return 0;
        }

        private String mString;

        public StringBody(String string) {
            mString = string;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(mString);
        }

        @Override
        public long getLength() {
            // Counts bytes in the default charset, which on Android is UTF-8, so "é" counts as 2.
            return mString.getBytes().length;
        }

        @Override
        public InputStream getStream(RequestContext context) {
            // Encodes exactly as getLength does, so the streamed bytes match the reported length.
            return new ByteArrayInputStream(mString.getBytes());
        }

        @Override
        public String getString() {
            return mString;
        }

        public static final Parcelable.Creator<StringBody> CREATOR
                = new Parcelable.Creator<StringBody>() {
            public StringBody createFromParcel(Parcel in) {
                return new StringBody(
                        in.readString());
            }

            public StringBody[] newArray(int size) {
                return new StringBody[size];
            }
        };
    }

    /**
     * Sends several bodies back to back as one body, e.g. multipart parts built from strings and
     * files.
     */
    public static final class CompoundBody implements HttpBody {

        @Override
        public int describeContents() {
            return 0;
        }

        private HttpBody[] mBodies;

        public CompoundBody(HttpBody[] bodies) {
            mBodies = bodies;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // writeParcelableArray records each element's class, so mixed body types survive
            // parceling.
            dest.writeParcelableArray(mBodies, flags);
        }

        @Override
        public long getLength() {
            // Sum of the parts, e.g. StringBody "ab" plus a 10-byte FileBody gives 12; an empty
            // array gives 0.
            int length = 0;
            for (int i = 0; i < mBodies.length; i++) {
                length += mBodies[i].getLength();
            }
            return length;
        }

        @Override
        public InputStream getStream(RequestContext context) {
            // Opens every part's stream up front and in order, so a failing part is found before
            // any data is read.
            ArrayList<InputStream> streams = new ArrayList<>(mBodies.length);
            try {
                for (int i = 0; i < mBodies.length; i++) {
                    streams.add(mBodies[i].getStream(context));
                }
            } catch (RuntimeException e) {
                for (InputStream stream : streams) {
                    try {
                        stream.close();
                    } catch (IOException ignored) {
                    }
                }
                throw e;
            }
            // SequenceInputStream reads the parts in order and closes each as it is exhausted;
            // closing it closes the rest.
            return new SequenceInputStream(Collections.enumeration(streams));
        }

        public static final Parcelable.Creator<CompoundBody> CREATOR
                = new Parcelable.Creator<CompoundBody>() {
            public CompoundBody createFromParcel(Parcel in) {
                // The parts are nested classes of HttpRequest, so CompoundBody's class loader can
                // find them.
                Parcelable[] bodies = in.readParcelableArray(CompoundBody.class.getClassLoader());
                // Retypes the Parcelable[] as HttpBody[]; an element that is not an HttpBody makes
                // copyOf throw ArrayStoreException.
                return new CompoundBody(Arrays.copyOf(bodies, bodies.length, HttpBody[].class));
            }

            public CompoundBody[] newArray(int size) {
                return new CompoundBody[size];
            }
        };
    }

    /**
     * Body holding an object that is turned into JSON lazily by a pluggable generator and cached
     * as a string.
     */
    public static final class JsonBody implements HttpBody, StringContainer {

        /**
         * The generator is Parcelable so it can be parceled together with the body.
         */
        public static interface JsonGenerator extends Parcelable {
            String generateJson(Object obj);
        }

        /**
         * Shared default; the Gson generator has no state, so one instance serves every body.
         */
        private static final JsonGenerator GSON_GENERATOR = new GsonJsonGenerator();

        public static final class GsonJsonGenerator implements JsonGenerator {

            @Override
            public String generateJson(Object obj) {
                // A new Gson per call, with default settings.
                return new Gson().toJson(obj);
            }

            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * Nothing to write because the generator has no state; CREATOR simply builds a new
             * one.
             */
            @Override
            public void writeToParcel(Parcel dest, int flags) {

            }

            public static final Parcelable.Creator<GsonJsonGenerator> CREATOR
                    = new Parcelable.Creator<GsonJsonGenerator>() {
                public GsonJsonGenerator createFromParcel(Parcel in) {
                    return new GsonJsonGenerator();
                }

                public GsonJsonGenerator[] newArray(int size) {
                    return new GsonJsonGenerator[size];
                }
            };
        }

        private Object mJsonObject;
        private JsonGenerator mJsonGenerator;
        /**
         * Cache filled on first use; writeToParcel omits it, so a recreated body generates the
         * JSON again.
         */
        private transient String mJsonString;

        @Override
        public int describeContents() {
            return 0;
        }

        public JsonBody(Object jsonObject) {
            this(jsonObject, GSON_GENERATOR);
        }

        public JsonBody(Object jsonObject, JsonGenerator jsonGenerator) {
            DebugUtils.assertNotNull(jsonGenerator);
            mJsonObject = jsonObject;
            mJsonGenerator = jsonGenerator;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // writeValue handles only types Parcel knows, such as strings, boxed primitives, maps,
            // lists, Parcelables and Serializables; any other object makes it throw.
            dest.writeValue(mJsonObject);
            dest.writeParcelable(mJsonGenerator, flags);
        }

        @Override
        public long getLength() {
            // getLength and getString share the cache, so the length matches the bytes getStream
            // later produces.
            if (mJsonString == null) {
                generateJsonString();
            }
            return mJsonString.getBytes().length;
        }

        @Override
        public InputStream getStream(RequestContext context) {
            // Goes through getString so the cached JSON is reused rather than generated again.
            return new ByteArrayInputStream(getString().getBytes());
        }

        @Override
        public String getString() {
            if (mJsonString == null) {
                generateJsonString();
            }
            return mJsonString;
        }

        private void generateJsonString() {
            // A null object yields an empty body of length 0 instead of the text "null".
            if (mJsonObject == null) {
                mJsonString = "";
            } else {
                mJsonString = mJsonGenerator.generateJson(mJsonObject);
            }
        }

        public static final Parcelable.Creator<JsonBody> CREATOR
                = new Parcelable.Creator<JsonBody>() {
            public JsonBody createFromParcel(Parcel in) {
                // getClass() is the anonymous Creator here; its loader is used for both the object
                // and the generator.
                ClassLoader classLoader = getClass().getClassLoader();
                return new JsonBody(in.readValue(classLoader),
                        (JsonGenerator) in.readParcelable(classLoader));
            }

            public JsonBody[] newArray(int size) {
                return new JsonBody[size];
            }
        };
    }

    /**
     * Returns the response stream as is without closing the result, so the caller must close the
     * stream and the result.
     */
    public static class InputStreamResultHandler
            extends BaseHandler<HttpResult, InputStream> {

        public InputStreamResultHandler() {
        }

        @Override
        public InputStream handle(@NonNull RequestContext context, HttpResult result)
                throws ResponseError, RequestCanceledException {
            return result.getStream();
        }
    }

    public static class StringResultHandler
            extends BaseHandler<HttpResult, String> {

        /**
         * Key under which the string is published, equal to the handler's fully qualified class
         * name.
         */
        public static final String KEY_STRING_RESULT
                = StringResultHandler.class.getName();

        private boolean mPublishResult;

        public StringResultHandler() {
        }

        public StringResultHandler(boolean publishResult) {
            mPublishResult = publishResult;
        }

        @Override
        public String handle(@NonNull RequestContext context, HttpResult result)
                throws ResponseError, RequestCanceledException {
            // Reads the whole body as UTF-8 before closing; HttpResult keeps the text cached, so
            // closing afterwards does not lose it.
            String string = result.getString();
            try {
                result.close();
            } catch (IOException e) {
                // A failure to close only prints a stack trace; the string has already been read
                // and is still returned.
                e.printStackTrace();
            }
            // Publishing happens only when constructed with true; the no-argument constructor
            // leaves it off.
            if (mPublishResult) {
                context.publishData(KEY_STRING_RESULT, string);
            }
            return string;
        }
    }
}
