/*
 * Parses a response body string as one JSON array with org.json and rethrows any JSONException
 * wrapped in a ResponseHandleError.
 */
package com.ellaza.asyncrequest.handlers.json;

import androidx.annotation.NonNull;

import com.ellaza.asyncrequest.RequestContext;
import com.ellaza.asyncrequest.ResultHandler;
import com.ellaza.asyncrequest.errors.ResponseError;
import com.ellaza.asyncrequest.errors.ResponseHandleError;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Simple wrapper for org.json.JSONArray
 * 
 */
public class SimpleJSONArrayParser implements ResultHandler<String, JSONArray> {

    @Override
    public JSONArray handle(@NonNull RequestContext ctx, String input) throws ResponseError {
        final JSONArray array;
        try {
            // The constructor parses the whole string, so valid JSON that is not an array, such as
            // "{}", fails here.
            array = new JSONArray(input);
        } catch (JSONException e) {
            throw new ResponseHandleError(e);
        }
        return array;
    }
}
