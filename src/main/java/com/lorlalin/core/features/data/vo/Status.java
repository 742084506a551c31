package com.lorlalin.core.features.data.vo;

/**
 * Status of a resource that is provided to the UI.
 */
public enum Status {
    /**
     * Reordering these constants changes their ordinal() values.
     */
    SUCCESS,
    ERROR,
    LOADING
}
