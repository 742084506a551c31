/*
 * Base for serializable models filled from a JSONObject through copyFrom, with helpers that return
 * null for absent or JSON-null keys.
 */
package com.zenbelio.plugin.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

abstract class AbstractJsonModel implements Serializable {

    protected String getString(JSONObject json, String key) throws JSONException {
        return json.isNull(key) ? null : json.getString(key);
    }

    protected String optString(JSONObject json, String key) {
        return json.isNull(key) ? null : json.optString(key);
    }

    public abstract void copyFrom(JSONObject json) throws JSONException;

}
