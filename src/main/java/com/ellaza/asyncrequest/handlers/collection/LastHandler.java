package com.ellaza.asyncrequest.handlers.collection;

import androidx.annotation.NonNull;

import com.ellaza.asyncrequest.RequestContext;
import com.ellaza.asyncrequest.errors.ResponseError;
import com.ellaza.asyncrequest.exceptions.RequestCanceledException;

/**
 * Convert a {@link java.util.Collection} to last item of it.
 * For performance improments it's preferable to work with {@link java.util.List}.
 *
 * @param <T> output type.
 */
public class LastHandler<T> extends CollectionHandler<T, T> {

    @Override
    public T handle(@NonNull RequestContext context, java.util.Collection<T> collection) throws ResponseError, RequestCanceledException {
        // Lists use index access. Other collections are iterated to the end, so the cost grows
        // with their size.
        if (collection instanceof java.util.List) {
            if (collection.isEmpty()) {
                return null;
            } else {
                java.util.List<T> list = (java.util.List<T>) collection;
                return list.get(list.size() - 1);
            }
        } else {
            // Stays null for an empty collection, so empty input and a null last element look the
            // same.
            T last = null;
            java.util.Iterator<T> iterator = collection.iterator();
            while (iterator.hasNext()) {
                last = iterator.next();
            }
            return last;
        }
    }
}
