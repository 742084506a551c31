package com.ellaza.asyncrequest.handlers.collection;

import androidx.annotation.NonNull;

import com.ellaza.asyncrequest.RequestContext;
import com.ellaza.asyncrequest.errors.ResponseError;
import com.ellaza.asyncrequest.exceptions.RequestCanceledException;

import java.util.ArrayList;

/**
 * Converts Input collection to Output {@link ArrayList}.
 * Implement this case if execution order is important.
 *
 * @param <T> input type.
 */
public class AsListHandler<T> extends CollectionHandler<T, java.util.ArrayList<T>> {

    /**
     * Copies into a new ArrayList in the collection's iteration order, so later changes to the
     * list leave the input collection untouched.
     */
    @Override
    public java.util.ArrayList<T> handle(@NonNull RequestContext context, java.util.Collection<T> collection) throws ResponseError, RequestCanceledException {
        return new ArrayList<>(collection);
    }
}
