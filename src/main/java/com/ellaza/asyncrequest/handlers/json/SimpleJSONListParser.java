/*
 * Turns a response body holding a JSON array of objects into a list of JSONObject: the text is
 * parsed through SimpleJSONArrayParser, then each element is taken as an object in order.
 */
package com.ellaza.asyncrequest.handlers.json;

import androidx.annotation.NonNull;

import com.ellaza.asyncrequest.RequestContext;
import com.ellaza.asyncrequest.ResultHandler;
import com.ellaza.asyncrequest.errors.ResponseError;
import com.ellaza.asyncrequest.errors.ResponseHandleError;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Simple wrapper for list of org.json.JSONObject 
 * 
 */
public class SimpleJSONListParser implements ResultHandler<String, List<JSONObject>> {

    /**
     * One instance is shared by every call; the array parser has no fields.
     */
    private static final SimpleJSONArrayParser JSON_ARRAY_PARSER = new SimpleJSONArrayParser();

    @Override
    public List<JSONObject> handle(@NonNull RequestContext ctx, String input) throws ResponseError {
        try {
            final JSONArray array = JSON_ARRAY_PARSER.handle(ctx, input);

            final int length = array.length();
            // Sized to the array length up front; an empty array "[]" yields an empty list.
            final List<JSONObject> jsonObjects = new ArrayList<>(length);

            for (int i = 0; i < length; i++) {
                // getJSONObject throws for any element that is not an object, so "[{}, 1]" fails
                // as a whole rather than yielding a partial list.
                jsonObjects.add(array.getJSONObject(i));
            }

            return jsonObjects;
        } catch (JSONException e) {
            throw new ResponseHandleError(e);
        }
    }
}
