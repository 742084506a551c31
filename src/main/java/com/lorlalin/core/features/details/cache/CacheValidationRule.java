package com.lorlalin.core.features.details.cache;

/**
 * A single yes-or-no check on whether cached data may still be used.
 */
public interface CacheValidationRule {
  boolean isValid();
}
