/*
 * Builds a URL from a base URI, a route and named arguments that fill "{:name}" placeholders, and
 * can be written to and read back from a Parcel in a fixed field order.
 */
package com.ellaza.asyncrequest.route;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.ellaza.asyncrequest.util.ParcelUtils;

import java.util.HashMap;
import java.util.Map;

public class ResourceRoute implements Parcelable {

    private String mBaseUri;
    private String mRoute;
    private Map<String, String> mArguments;

    public ResourceRoute(String baseUri, String route) {
        mBaseUri = baseUri;
        mRoute = route;
        // Starts empty so makeUrl and setArgument can use the map without null checks.
        mArguments = new HashMap<>();
    }

    protected ResourceRoute(Parcel in) {
        mBaseUri = in.readString();
        mRoute = in.readString();
        mArguments = ParcelUtils.readMap(in);
    }

    public String getBaseUri() {
        return mBaseUri;
    }

    public void setBaseUrl(String baseUri) {
        mBaseUri = baseUri;
    }

    public String getRoute() {
        return mRoute;
    }

    public void setRoute(String route) {
        mRoute = route;
    }

    public Map<String, String> getArguments() {
        return mArguments;
    }

    public void setArgument(String argument, String value) {
        mArguments.put(argument, value);
    }

    public String makeUrl() {
        String uri;
        if (TextUtils.isEmpty(mBaseUri)) {
            if (TextUtils.isEmpty(mRoute)) {
                return null;
            } else {
                uri = mRoute;
            }
        } else {
            // A null route gives the base alone, while an empty route falls through to the join.
            if (mRoute == null) {
                uri = mBaseUri;
            } else if (mBaseUri.charAt(mBaseUri.length() - 1) == '/') {
                uri = mBaseUri + mRoute;
            } else {
                uri = mBaseUri + "/" + mRoute;
            }
        }
        if (!mArguments.isEmpty()) {
            for (Map.Entry<String, String> arg : mArguments.entrySet()) {
                // Replaces every occurrence of the placeholder; placeholders with no matching
                // argument stay in the URL as written.
                uri = uri.replace(String.format("{:%s}", arg.getKey()), arg.getValue());
            }
        }
        return uri;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match the Parcel constructor: base, route, then arguments.
        dest.writeString(mBaseUri);
        dest.writeString(mRoute);
        ParcelUtils.writeMap(mArguments, dest);
    }

    public static final Parcelable.Creator<ResourceRoute> CREATOR = new Parcelable.Creator<ResourceRoute>() {
        @Override
        public ResourceRoute[] newArray(int size) {
            return new ResourceRoute[size];
        }

        @Override
        public ResourceRoute createFromParcel(Parcel source) {
            return new ResourceRoute(source);
        }
    };


}
