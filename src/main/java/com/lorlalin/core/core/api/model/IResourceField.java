/*
 * Contract for objects that expose a resource name through getName.
 */
package com.lorlalin.core.core.api.model;

public interface IResourceField {
    String getName();
}
