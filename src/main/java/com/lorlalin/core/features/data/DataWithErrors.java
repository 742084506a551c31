package com.lorlalin.core.features.data;

import java.util.Map;

/**
 * A mapped value together with the problems met while mapping it, keyed by kind.
 */
public class DataWithErrors<T> {

    private final T data;
    private final Map<String, String> errors;

    public DataWithErrors(T data, Map<String, String> errors) {
        this.data = data;
        this.errors = errors;
    }

    public T getData() {
        return data;
    }

    public Map<String, String> getErrors() {
        return errors;
    }
}
