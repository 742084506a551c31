package com.ellaza.asyncrequest.result;

/**
 * A result holding resources that are released by recycle, e.g. when evicted from a cache.
 */
public interface RecyclableResult {

    boolean isRecycled();

    void recycle();
}
