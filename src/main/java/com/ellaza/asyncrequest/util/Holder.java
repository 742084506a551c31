/*
 * Mutable single-value box. hasObject reports whether the held value is non-null, and setObject
 * may replace it with null.
 */
package com.ellaza.asyncrequest.util;

public class Holder<T> {

    private T mObject;

    public Holder( T object ) {

        mObject = object;

    }


    public boolean hasObject() {

        return mObject != null;


    }

    public T getObject() {

        return mObject;

    }

    public void setObject( T object ) {

        mObject = object;

    }

}
