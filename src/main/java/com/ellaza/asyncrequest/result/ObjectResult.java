/*
 * Holds one value, fixed at construction, and reports as empty when that value is null.
 */
package com.ellaza.asyncrequest.result;

public class ObjectResult<T> {

    protected final T mObj;

    public ObjectResult(T obj) {
        mObj = obj;
    }

    public final T getObject() {
        return mObj;
    }

    public final boolean isEmpty() {
        return mObj == null;
    }

}
