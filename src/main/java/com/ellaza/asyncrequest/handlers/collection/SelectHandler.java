package com.ellaza.asyncrequest.handlers.collection;

import androidx.annotation.NonNull;

import com.ellaza.asyncrequest.RequestContext;
import com.ellaza.asyncrequest.errors.ResponseError;
import com.ellaza.asyncrequest.exceptions.RequestCanceledException;

/**
 * Select some field from object which type of output field will be
 * specified to further chains.
 *
 * @param <T> input type.
 * @param <R> output field type.
 */
public class SelectHandler<T, R> extends CollectionAdapter<T, R> {

    private Selector<T, R> mSelector;

    public SelectHandler(Selector<T, R> selector) {
        mSelector = selector;
    }

    @Override
    public java.util.Collection<R> handle(@NonNull RequestContext context, java.util.Collection<T> collection) throws ResponseError, RequestCanceledException {
        // The output is a new list with one selected value per input item, in the same order and
        // size. Null selections are kept.
        java.util.ArrayList<R> result = new java.util.ArrayList<>(collection.size());
        for (T t : collection) {
            result.add(mSelector.select(t));
        }
        return result;
    }
}
