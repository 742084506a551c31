package com.ellaza.asyncrequest.handlers.json;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.ellaza.asyncrequest.RequestContext;
import com.ellaza.asyncrequest.ResultHandler;
import com.ellaza.asyncrequest.errors.ResponseError;

import java.io.IOException;
import java.io.Reader;

/**
 * GSON json parser
 * 
 *
 * @param <T> - type of handled objects
 */
public class GsonJSONObjectParser<T> extends GsonBaseJSONParser<T> implements ResultHandler<Reader, T> {

    /**
     * Construct parser using default GSON builder instance
     * 
     * @param clazz - type of handled objects
     */
    public GsonJSONObjectParser(Class<T> clazz) {
        super(clazz, createDefaultGson());
    }

    /**
     * Construct parser using specified Gson instance
     * 
     * @param clazz - type of handled objects
     * @param gson - gson instance
     */
    public GsonJSONObjectParser(Class clazz, Gson gson) {
        super(clazz, gson);
    }
    
    @Override
    public T handle(@NonNull RequestContext ctx, Reader input) throws ResponseError {
        try {
            T data;
            // Locks on the Gson instance, so parsers sharing one Gson deserialize one at a time.
            synchronized (this.mGson) {
                // Gson returns null for an empty document, and that null is returned as the
                // result, not raised as an error.
                data = this.mGson.fromJson(input, mClazz);
            }
            return data;
        } catch (Exception e) {
            // Any exception, including runtime ones, reaches the caller as ResponseError.
            throw new ResponseError(e);
        } finally {
            // The reader is always closed, also on failure; a close error is only printed.
            try {
                input.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
