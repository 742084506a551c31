/*
 * Callback that receives a response together with the offset its items start at.
 */
package com.lorlalin.core.features.data;

public interface ResponseHandler<T> {
    void handle(T response, int offset);
}
