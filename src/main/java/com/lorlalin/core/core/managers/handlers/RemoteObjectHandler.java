package com.lorlalin.core.core.managers.handlers;

import android.os.Parcel;
import android.util.Log;

import androidx.annotation.NonNull;

import com.ellaza.asyncrequest.RequestContext;
import com.ellaza.asyncrequest.errors.ResponseError;
import com.ellaza.asyncrequest.errors.ResponseHandleError;
import com.ellaza.asyncrequest.exceptions.RequestCanceledException;
import com.ellaza.asyncrequest.handlers.RemoteHandler;
import com.ellaza.asyncrequest.requests.http.HttpResult;
import com.ellaza.asyncrequest.util.ParcelUtils;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * Turns a backend response into an object of the given class: the response is checked by
 * ErrorChecker, then its JSON body is read by Gson through the models' @SerializedName names.
 * An empty body gives null. Parcelable, so it can travel to the request service.
 */
public class RemoteObjectHandler<T> extends RemoteHandler<HttpResult, T> {

    private static final Gson GSON = new Gson();

    private Class<T> mClazz;
    /**
     * When set, each response body is logged under this tag.
     */
    private String mLogTag;

    /**
     * For RemoteHandler.CREATOR, which then reads the fields from the parcel.
     */
    public RemoteObjectHandler() {
    }

    public RemoteObjectHandler(Class<T> clazz, String logTag) {
        mClazz = clazz;
        mLogTag = logTag;
    }

    @Override
    public T handle(@NonNull RequestContext context, HttpResult result) throws ResponseError, RequestCanceledException {
        String body = ErrorChecker.getInstance().handle(context, result);
        if (mLogTag != null) {
            Log.d(mLogTag, body);
        }
        try {
            synchronized (GSON) {
                return GSON.fromJson(body, mClazz);
            }
        } catch (JsonParseException e) {
            throw new ResponseHandleError(e);
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        ParcelUtils.writeClass(mClazz, dest);
        dest.writeString(mLogTag);
    }

    @Override
    protected void readFromParcel(Parcel source) {
        mClazz = ParcelUtils.readClass(source, getClass().getClassLoader());
        mLogTag = source.readString();
    }
}
