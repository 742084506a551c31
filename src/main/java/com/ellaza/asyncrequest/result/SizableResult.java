package com.ellaza.asyncrequest.result;

/**
 * A result that reports its size, used by caches to bound their total size.
 */
public interface SizableResult {

    long getSize();
}
