/*
 * Results live in memory under a size budget, optionally layered over a second provider. Reads
 * check memory first; a miss the second provider can serve is fetched from it and copied into
 * memory on success, otherwise the shared not-found result is returned. Writes and removals go to
 * memory and then to the second provider, all under the mItems lock. Eviction drops the
 * oldest-inserted keys and recycles results that support it.
 */
package com.ellaza.asyncrequest.cache;

import com.ellaza.asyncrequest.AsyncResult;
import com.ellaza.asyncrequest.RequestContext;
import com.ellaza.asyncrequest.Response;
import com.ellaza.asyncrequest.ResponseListener;
import com.ellaza.asyncrequest.errors.ResponseError;
import com.ellaza.asyncrequest.result.RecyclableResult;
import com.ellaza.asyncrequest.result.SizableResult;
import com.ellaza.asyncrequest.util.CommonUtils;
import com.ellaza.asyncrequest.util.ResponseHandler;
import com.ellaza.asyncrequest.util.ResponseWrapper;

import org.apache.commons.collections4.map.LinkedMap;

/**
 * Implements {@link CacheProvider} based on in-memory store
 */
public class MemCacheProvider<T> implements CacheProvider<T> {
  private static final AsyncResult sNotFoundEntry = new ResponseWrapper(Response.fromError(new ResponseError("Not found")));

  /**
   * Insertion-ordered, so firstKey() is the oldest entry and the first evicted; also the single
   * lock for all cache state, held even during calls into the backup.
   */
  private final LinkedMap<String, ItemEntry<T>> mItems = new LinkedMap<>();
  private long mMaxCacheSize;
  private long mTotalSize;
  /**
   * Null means memory only.
   */
  private CacheProvider<T> mBackupCacheProvider;

  public MemCacheProvider(long maxCacheSize) {
    mMaxCacheSize = maxCacheSize;
  }

  public MemCacheProvider(long maxCacheSize, CacheProvider<T> backupCacheProvider) {
    this(maxCacheSize);
    mBackupCacheProvider = backupCacheProvider;
  }

  public boolean hasItem(String cacheKey) {
    synchronized (mItems) {
      return mItems.containsKey(cacheKey)
          || (mBackupCacheProvider != null && mBackupCacheProvider.hasItem(cacheKey));
    }
  }

  @Override
  public AsyncResult<T> getItemAsync(final String cacheKey, final ResponseListener<T> listener) {
    synchronized (mItems) {
      ResponseWrapper<T> cacheItem = mItems.get(cacheKey);

      if (cacheItem == null) {
        if (mBackupCacheProvider != null && mBackupCacheProvider.hasItem(cacheKey)) {
          // Memory miss that the backup can serve: the backup's result is returned and no
          // not-found event fires here; the wrapping handler copies a successful result into
          // memory.
          return mBackupCacheProvider.getItemAsync(cacheKey, new ResponseHandler<T>(listener) {
            @Override
            protected void onSuccess(RequestContext context, T response) {
              synchronized (mItems) {
                if (mBackupCacheProvider.hasItem(cacheKey)) {//check was cache invalidated
                  // addItemInner rather than addItem, so the result is not written back to the
                  // backup it came from.
                  addItemInner(cacheKey, response);
                }
              }
            }
          });
        }
        // Neither layer has the key, so the listener is given the not-found error.
        cacheItem = (ResponseWrapper<T>) sNotFoundEntry;
      }
      CommonUtils.fireResponseEvent(null, cacheItem.getResponse(), listener);
      return cacheItem;
    }
  }

  public void addItem(final String cacheKey, T cacheData) {
    synchronized (mItems) {
      addItemInner(cacheKey, cacheData);
      if (mBackupCacheProvider != null) {
        mBackupCacheProvider.addItem(cacheKey, cacheData);
      }
    }
  }

  /**
   * Re-adding the same object subtracts its old size and drops the entry without recycling,
   * because recycling would destroy the object being stored again; a different old object goes
   * through removeItemInner and is recycled. Removing before put moves the key to the newest
   * position.
   */
  private void addItemInner(String cacheKey, T cacheData) {
    synchronized (mItems) {
      ItemEntry<T> old = mItems.get(cacheKey);
      if (old != null && old.getResponse().getResult() == cacheData) {
        mTotalSize -= old.getSize();
        mItems.remove(cacheKey);
      } else {
        removeItemInner(cacheKey);
      }
      ItemEntry<T> item = new ItemEntry<>(cacheData);
      mItems.put(cacheKey, item);
      mTotalSize += item.getSize();
      // Example: budget 5, adding a size-8 item to an empty cache gives total 8, so the loop
      // removes and recycles that new entry too, leaving the cache empty.
      while (!mItems.isEmpty() && mTotalSize > mMaxCacheSize) {
        removeItemInner(mItems.firstKey());
      }
    }
  }

  @Override
  public void removeItem(String cacheKey) {
    synchronized (mItems) {
      removeItemInner(cacheKey);
      if (mBackupCacheProvider != null) {
        mBackupCacheProvider.removeItem(cacheKey);
      }
    }
  }

  /**
   * Missing keys are ignored. Size is recomputed here, so a cached SizableResult must keep the
   * size it had when added or mTotalSize drifts.
   */
  private void removeItemInner(String cacheKey) {
    synchronized (mItems) {
      ItemEntry<T> cacheItem = mItems.remove(cacheKey);
      if (cacheItem == null) {
        return;
      }
      T result = cacheItem.getResponse().getResult();
      mTotalSize -= cacheItem.getSize();
      if (result instanceof RecyclableResult) {
        ((RecyclableResult) result).recycle();
      }
    }
  }

  private static final class ItemEntry<T> extends ResponseWrapper<T> implements SizableResult {

    ItemEntry(T target) {
      super(target);
    }

    /**
     * The result's own size when it is a SizableResult, 1 for any other result, 0 when the
     * response holds no result.
     */
    @Override
    public long getSize() {
      Response<T> response = getResponse();
      if (response.hasResult()) {
        T target = response.getResult();
        if (target instanceof SizableResult) {
          return ((SizableResult) target).getSize();
        }
        return 1;
      }
      return 0;
    }
  }
}
