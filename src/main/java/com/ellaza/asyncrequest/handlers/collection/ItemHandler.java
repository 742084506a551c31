package com.ellaza.asyncrequest.handlers.collection;

import androidx.annotation.NonNull;

import com.ellaza.asyncrequest.RequestContext;
import com.ellaza.asyncrequest.errors.ResponseError;
import com.ellaza.asyncrequest.exceptions.RequestCanceledException;

/**
 * Called by {@link ForEachHandler} for each item; the modifier updates or removes the item, or
 * stops the iteration.
 *
 * @param <T> item type.
 */
public interface ItemHandler<T> {

    void handle(@NonNull RequestContext context, T item, ItemModifier<T> modifier)
            throws ResponseError, RequestCanceledException;
}
