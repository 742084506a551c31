/*
 * Filters a collection by a Condition, keeping the items for which check returns true in a new
 * ArrayList in iteration order; the input collection is left unchanged and an empty input gives an
 * empty list.
 */
package com.ellaza.asyncrequest.handlers.collection;

import androidx.annotation.NonNull;

import com.ellaza.asyncrequest.RequestContext;
import com.ellaza.asyncrequest.errors.ResponseError;
import com.ellaza.asyncrequest.exceptions.RequestCanceledException;

/**
 * Check output collection for matching items to handler condition.
 *
 * @param <T> output type.
 */
public class WhereHandler<T> extends CollectionAdapter<T, T> {

    private Condition<T> mCondition;

    public WhereHandler(Condition<T> condition) {
        mCondition = condition;
    }

    @Override
    public java.util.Collection<T> handle(@NonNull RequestContext context, java.util.Collection<T> collection) throws ResponseError, RequestCanceledException {
        // Sized to the input so no resize is needed even when every item passes.
        java.util.ArrayList<T> result = new java.util.ArrayList<>(collection.size());
        for (T t : collection) {
            if (mCondition.check(t)) {
                result.add(t);
            }
        }
        return result;
    }

}
