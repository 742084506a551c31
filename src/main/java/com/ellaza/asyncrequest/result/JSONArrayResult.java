/*
 * Wraps a JSONArray as a JSON result; its text form is the array's own serialization, while key
 * and index lookups return null or zero whatever the input.
 */
package com.ellaza.asyncrequest.result;

import org.json.JSONArray;

public class JSONArrayResult extends JSONResult<JSONArray> {

    public JSONArrayResult(JSONArray obj) {
        super(obj);
    }

    @Override
    public String asString() {
        // Null when the wrapped array is null.
        return mObj == null ? null : mObj.toString();
    }

    @Override
    public String findString(String key) {
        return null;    //TODO::implement json array searching
    }

    @Override
    public int findInt(String key) {
        return 0;    //TODO::implement json array searching
    }

    public String getString(int idx) {
        return null; //TODO implement
    }

    public int getInt(int idx) {
        return 0;
    }
}
