package com.lorlalin.core.utils.persistence;

/**
 * Defines common methods for different ways of persisting an object.
 */
public interface PersistenceStrategy<T> {

    /**
     * The save, restore and clear methods all act on one stored value.
     */
    void save(T listToCache);

    T restore();

    void clear();
}
