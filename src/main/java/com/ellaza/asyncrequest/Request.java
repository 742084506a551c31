package com.ellaza.asyncrequest;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.ellaza.asyncrequest.errors.ResponseError;
import com.ellaza.asyncrequest.exceptions.RequestCanceledException;
import com.ellaza.asyncrequest.util.ParcelUtils;

/**
 * Request that will be executed in separate thread and returns T object
 * Sub-classes should have public constructor and override Parcelable stuff.
 *
 * @param <T> - Type of response for current request
 */
public abstract class Request<T> implements Parcelable {

    /**
     * Shared instance returned by empty(); execute always yields null.
     */
    private static final Request<Object> EMPTY_REQUEST = new Request<Object>() {
        @Override
        public Object execute(@NonNull RequestContext context) throws ResponseError, RequestCanceledException {
            return null;
        }
    };

    public static <T> Request<T> empty() {
        // The unchecked cast holds because the empty request never produces a value of T, only
        // null.
        return (Request<T>) EMPTY_REQUEST;
    }

    private Bundle mRequestArguments;

    public boolean hasRequestArguments() {
        return mRequestArguments != null;
    }

    @NonNull
    public Bundle getRequestArguments() {
        // The bundle is created lazily, so hasRequestArguments stays false until the first call
        // here.
        if (mRequestArguments == null) {
            mRequestArguments = new Bundle();
        }
        return mRequestArguments;
    }

    /**
     * Should contain real logic
     *
     * @param context - created context for current request
     * @return - returns T object if request was successfully executed
     * @throws ResponseError - throws {@link ResponseError} if something going wrong
     */
    public abstract T execute(@NonNull RequestContext context) throws ResponseError, RequestCanceledException;

    /**
     * When current request is cancelled {@link Request#cancel} called. Sub-classes can save current
     * state, cancel another request or something like that.
     */
    public void cancel() {
        // do nothing
    }

    /**
     * Restore request from passed data in parcel
     */
    public static final Creator<? extends Request<?>> CREATOR = new Creator<Request<?>>() {
        @Override
        public Request<?>[] newArray(int size) {
            return new Request[size];
        }

        @Override
        public Request<?> createFromParcel(Parcel in) {
            // Reads must follow the order writeToParcel writes: class first, then the arguments
            // bundle.
            Class<?> requestCls = ParcelUtils.readClass(in, Request.class.getClassLoader());
            Request<?> result;
            try {
                // newInstance needs an accessible no-argument constructor; a subclass without one
                // fails here with a RuntimeException.
                result = (Request<?>) requestCls.newInstance();
            } catch (InstantiationException e) {
                throw new RuntimeException(e);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
            result.mRequestArguments = in.readBundle(Request.class.getClassLoader());
            return result;
        }
    };

    @Override
    public void writeToParcel(Parcel dest, final int flags) {
        ParcelUtils.writeClass(getClass(), dest);
        // A null bundle is written when arguments were never requested; readBundle then gives
        // null, so hasRequestArguments stays false after the round trip.
        dest.writeBundle(mRequestArguments);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
