/*
 * Contract for objects that expose an integer id.
 */
package com.lorlalin.core.core.api.model;

public interface Identifiable {
    int getId();
}
