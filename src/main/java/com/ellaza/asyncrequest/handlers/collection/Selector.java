package com.ellaza.asyncrequest.handlers.collection;

/**
 * Picks one value out of each item for {@link SelectHandler}.
 *
 * @param <T> item type.
 * @param <R> selected value type.
 */
public interface Selector<T, R> {

    R select(T item);
}
