package com.ellaza.asyncrequest.handlers.collection;

/**
 * Filter used by {@link WhereHandler}: items for which check returns true are kept.
 *
 * @param <T> item type.
 */
public interface Condition<T> {

    boolean check(T item);
}
