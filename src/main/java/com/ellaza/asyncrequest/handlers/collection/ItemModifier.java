package com.ellaza.asyncrequest.handlers.collection;

/**
 * This modifier is used into {@link ItemHandler} to update
 * current item in whole request chain,
 * also it allows to remove current item and finish iteration.
 */
public interface ItemModifier<T> {
    /**
     * update replaces the current item in the output, and remove drops it.
     */
    void update(T t);

    void remove();

    boolean hasNext();

    boolean hasPrevious();

    void finish();
}
