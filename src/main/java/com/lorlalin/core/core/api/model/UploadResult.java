/*
 * Wraps the JSON object returned for an upload and turns it into a DigitalAsset on request.
 */
package com.lorlalin.core.core.api.model;

import android.os.Parcelable;

import com.ellaza.asyncrequest.result.JSONObjectResult;
import com.ellaza.asyncrequest.util.JSONUtils;

import org.json.JSONObject;

public class UploadResult extends JSONObjectResult {

    /**
     * Factory that wraps a given JSONObject in a new UploadResult.
     */
    public static final Parcelable.Creator<UploadResult> CREATOR = new BaseCreator<UploadResult>() {
        @SuppressWarnings("NullableProblems")
        @Override
        public UploadResult createNew(JSONObject obj) {
            return new UploadResult(obj);
        }
    };

    private String mDImageUrl;

    public UploadResult(JSONObject obj) {
        super(obj);
    }

    /**
     * Names Id as the key that holds this result's identifier.
     */
    @Override
    protected String getIdKey() {
        return "Id";
    }

    /**
     * Builds a new DigitalAsset on each call from the Id, ImageLink and Seq keys, with 0, an empty
     * string and 0 given as their defaults.
     */
    public DigitalAsset getDigitalAsset() {
        return new DigitalAsset(JSONUtils.getInt(mObj, "Id", 0),
                JSONUtils.getString(mObj, "ImageLink", ""),
                JSONUtils.getInt(mObj, "Seq", 0));
    }
}
