/*
 * Parses a response body string as a single JSON object with org.json; parse failures, including
 * valid JSON that is not an object such as "[1]", surface as ResponseHandleError.
 */
package com.ellaza.asyncrequest.handlers.json;

import androidx.annotation.NonNull;

import com.ellaza.asyncrequest.RequestContext;
import com.ellaza.asyncrequest.ResultHandler;
import com.ellaza.asyncrequest.errors.ResponseError;
import com.ellaza.asyncrequest.errors.ResponseHandleError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Simple wrapper for org.json.JSONObject
 * 
 */
public class SimpleJSONObjectParser implements ResultHandler<String, JSONObject> {

    @Override
    public JSONObject handle(@NonNull RequestContext ctx, String input) throws ResponseError {
        final JSONObject object;
        try {
            object = new JSONObject(input);
        } catch (JSONException e) {
            throw new ResponseHandleError(e);
        }
        return object;
    }
}
