/*
 * Keyed cache contract: check a key, fetch its entry asynchronously through a listener, add
 * results and remove them.
 */
package com.ellaza.asyncrequest.cache;

import com.ellaza.asyncrequest.AsyncResult;
import com.ellaza.asyncrequest.ResponseListener;

public interface CacheProvider<T> {
  boolean hasItem(String cacheKey);

  AsyncResult<T> getItemAsync(String cacheKey, ResponseListener<T> listener);

  void addItem(String cacheKey, T result);

  void removeItem(String cacheKey);
}
