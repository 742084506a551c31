package com.lorlalin.core.sdk;

import java.io.Serializable;

/**
 * One value handed over by the host app, with whether the SDK requires it.
 */
public class MGNDataExchangeObject implements Serializable {

    private String value;

    private final boolean required;

    public MGNDataExchangeObject(String value, boolean required) {
        this.value = value;
        this.required = required;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isRequired() {
        return required;
    }
}
