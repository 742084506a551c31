/*
 * Turns SDK result objects into org.json objects for the plugin callbacks. A table order is
 * serialized with Gson and tagged with the transaction id under Code, while an SDK error becomes a
 * Code and Message pair. Both methods return null for null input and rethrow JSON failures as
 * RuntimeException.
 */
package com.zenbelio.plugin;

import com.google.gson.Gson;
import com.lorlalin.core.core.api.model.TableOrder;
import com.lorlalin.core.sdk.app.SDKError;

import java.io.Serializable;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ZenbelioModelConverter {
    public JSONObject toJSONObject(TableOrder tableOrder, Map<String, Serializable> initParams) {
        if (tableOrder == null) {
            return null;
        }
        try {
            // initParams must not be null; if it has no transactionId, put receives null and
            // org.json removes any Code key instead of storing null.
            String transactionId = (String) initParams.get("transactionId");
            // The Gson output is parsed again so that extra keys can be added with JSONObject.put.
            String json =  new Gson().toJson(tableOrder);
            JSONObject obj = new JSONObject(json);
            obj.put("Code", transactionId);
            return obj;
        } catch (JSONException e) {
            throw new RuntimeException("Error converting order: " + tableOrder.getId(), e);
        }
    }

    public JSONObject toJSONObject(SDKError sdkError) {
        if (sdkError == null) {
            return null;
        }
        try {
            JSONObject obj = new JSONObject();
            obj.put("Code", sdkError.getCode());
            obj.put("Message", sdkError.getMessage());
            return obj;
        } catch (JSONException e) {
            throw new RuntimeException("Error converting error: " + sdkError.getCode(), e);
        }
    }
}
