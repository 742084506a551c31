/*
 * Wraps a JSON object in the inherited JSONObjectResult type; its parcel creator rebuilds
 * instances from a JSONObject source, and getIdKey names "Id" as the id key.
 */
package com.lorlalin.core.core.api.model;

import android.os.Parcelable;

import com.ellaza.asyncrequest.result.JSONObjectResult;

import org.json.JSONObject;

public class LogInfo extends JSONObjectResult {

    public static final Parcelable.Creator<LogInfo> CREATOR = new BaseCreator<LogInfo>() {
        @Override
        public LogInfo createNew(JSONObject source) {
            return new LogInfo(source);
        }
    };

    public LogInfo(JSONObject data) {
        super(data);
    }

    @Override
    protected String getIdKey() {
        return "Id";
    }
}
