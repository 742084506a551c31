package com.ellaza.asyncrequest.handlers.json;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.ellaza.asyncrequest.util.DebugUtils;

/**
 * Base class for GSON json parsers
 * 
 *
 * @param <T> - type of objects returned by parser
 */
public class GsonBaseJSONParser<T> {
    protected final Gson mGson;
    protected final Class<T> mClazz;

    /**
     * Create default Gson builder
     * 
     * @return - Gson instance
     */
    protected static Gson createDefaultGson() {
        // Maps camelCase fields to snake_case JSON keys, e.g. a field userName is read from the
        // key user_name.
        return new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                .create();
    }

    /**
     * gson must not be null; clazz is stored without a check.
     */
    protected GsonBaseJSONParser(Class<T> clazz, Gson gson) {
        DebugUtils.assertNotNull(gson);
        mClazz = clazz;
        mGson = gson;
    }

}
