package com.lorlalin.core.sdk;

import java.io.Serializable;

/**
 * One value handed over by the host app, with whether the SDK requires it.
 */
public class MGNDataExchangeObject implements Serializable {

    private final String value;

    private final boolean required;

    public MGNDataExchangeObject(String value, boolean required) {
        this.value = value;
        this.required = required;
    }

    public String getValue() {
        return value;
    }

    public boolean isRequired() {
        return required;
    }
}
