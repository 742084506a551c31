/*
 * Extends a resource route with an HTTPS flag, an HTTP method name and a header map, all carried
 * through a Parcel after the parent's fields.
 */
package com.ellaza.asyncrequest.route;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.ellaza.asyncrequest.util.ParcelUtils;

import java.util.Map;

public class HttpRoute extends ResourceRoute {

    private boolean mSecure;
    private String mHttpMethod;
    private Map<String, String> mHeaders;

    public HttpRoute(boolean secure, String httpMethod, Map<String, String> headers, String baseUrl, String route) {
        super(baseUrl, route);
        mSecure = secure;
        mHttpMethod = httpMethod;
        mHeaders = headers;
    }

    private HttpRoute(Parcel in) {
        super(in);
        // Read order must match writeToParcel: flag as an int, then method, then headers.
        mSecure = in.readInt() > 0;
        mHttpMethod = in.readString();
        mHeaders = ParcelUtils.readMap(in);
    }

    public boolean isSecure() {
        return mSecure;
    }

    public String getHttpMethod() {
        return mHttpMethod;
    }

    public Map<String, String> getHeaders() {
        return mHeaders;
    }

    @Override
    public String makeUrl() {
        String url = super.makeUrl();
        if (url != null && mSecure) {
            Uri uri = Uri.parse(url);
            String scheme = uri.getScheme();
            if (!TextUtils.isEmpty(scheme) && !scheme.equals("https")) {
                url = uri.buildUpon().scheme("https").build().toString();
            }
        }
        return url;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parent fields go first since the Parcel constructor reads them first via super(in).
        super.writeToParcel(dest, flags);
        dest.writeInt(mSecure ? 1 : 0);
        dest.writeString(mHttpMethod);
        ParcelUtils.writeMap(mHeaders, dest);
    }

    public static final Parcelable.Creator<HttpRoute> CREATOR = new Parcelable.Creator<HttpRoute>() {
        @Override
        public HttpRoute[] newArray(int size) {
            return new HttpRoute[size];
        }

        @Override
        public HttpRoute createFromParcel(Parcel source) {
            return new HttpRoute(source);
        }
    };
}
