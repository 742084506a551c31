package com.lorlalin.core.utils.persistence;

/**
 * Declares methods to serialize and deserialize an object
 */
public interface SerializationStrategy<T> {

    String serialize(T data);

    /**
     * Receives null when no value has been stored.
     */
    T deserialize(String data);
}
