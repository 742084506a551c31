/*
 * Returns the first element in the collection's iteration order, or null when the collection is
 * empty, so a null result can mean either an empty input or a null first element.
 */
package com.ellaza.asyncrequest.handlers.collection;

import androidx.annotation.NonNull;

import com.ellaza.asyncrequest.RequestContext;
import com.ellaza.asyncrequest.errors.ResponseError;
import com.ellaza.asyncrequest.exceptions.RequestCanceledException;

/**
 * Returns first element of collection to further chain.
 *
 * @param <T> output type.
 */
public class FirstHandler<T> extends CollectionHandler<T, T> {

    @Override
    public T handle(@NonNull RequestContext context, java.util.Collection<T> collection) throws ResponseError, RequestCanceledException {
        java.util.Iterator<T> iterator = collection.iterator();
        if (iterator.hasNext()) {
            return iterator.next();
        } else {
            return null;
        }
    }
}
