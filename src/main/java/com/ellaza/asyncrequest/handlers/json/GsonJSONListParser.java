package com.ellaza.asyncrequest.handlers.json;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ellaza.asyncrequest.RequestContext;
import com.ellaza.asyncrequest.ResultHandler;
import com.ellaza.asyncrequest.errors.ResponseError;

import java.io.IOException;
import java.io.Reader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * GSON json array to list parser
 * 
 *
 * @param <T> - type of list items
 */
public class GsonJSONListParser<T> extends GsonBaseJSONParser<T> implements ResultHandler<Reader, List<T>> {

    /**
     * Construct parser using default GSON builder instance
     * 
     * @param clazz - type of handled objects
     */
    public GsonJSONListParser(Class<T> clazz) {
        super(clazz, createDefaultGson());
    }

    /**
     * Construct parser using specified Gson instance
     * 
     * @param clazz - type of handled objects
     * @param gson - gson instance
     */
    public GsonJSONListParser(Class clazz, Gson gson) {
        super(clazz, gson);
    }

    @Override
    public List<T> handle(@NonNull RequestContext ctx, Reader input) throws ResponseError {
        try {
            Type listType = TypeToken.getParameterized(List.class, mClazz).getType();

            List<T> data;
            // Locks on the Gson instance, so parsers sharing one Gson deserialize one at a time.
            synchronized (this.mGson) {
                List<T> gsonData = this.mGson.fromJson(input, listType);
                // The result is copied into a new ArrayList. An empty document or JSON null leaves
                // gsonData null, so the copy throws and the caller gets a ResponseError.
                data = new ArrayList<>(gsonData);
            }
            return data;
        } catch (Exception e) {
            // Any exception, including runtime ones, reaches the caller as ResponseError.
            throw new ResponseError(e);
        } finally {
            // The reader is always closed, also on failure. A close error is only printed and does
            // not change the result.
            try {
                input.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
