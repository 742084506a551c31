/*
 * Disk-oriented cache provider that keeps a size budget over an insertion-ordered map guarded by
 * one lock. Adding a result charges its size against the budget, then evicts from the oldest key
 * while the total is over budget. An entry is either still being saved, holding the result in
 * memory beside the pending save, or already saved, pointing to a file with a recorded size.
 */
package com.ellaza.asyncrequest.cache;

import com.ellaza.asyncrequest.AsyncResult;
import com.ellaza.asyncrequest.Response;
import com.ellaza.asyncrequest.ResponseListener;
import com.ellaza.asyncrequest.errors.ResponseError;
import com.ellaza.asyncrequest.result.SizableResult;
import com.ellaza.asyncrequest.util.ResponseWrapper;

import java.io.File;

import org.apache.commons.collections4.map.LinkedMap;

public class DiskCacheProvider<T> implements CacheProvider<T> {
  private static final AsyncResult sNotFoundEntry = new ResponseWrapper(Response.fromError(new ResponseError("Not found")));

  /**
   * Insertion-ordered, so firstKey() is the oldest entry; also the lock object for each public
   * method.
   */
  private final LinkedMap<String, ItemEntry<T>> mItems = new LinkedMap<>();
  /**
   * Budget and running total use the units getSize() reports; a result that is not a SizableResult
   * counts as 1.
   */
  private long mMaxCacheSize;
  private long mTotalSize;

  private File mBaseCacheDir;

  public DiskCacheProvider(int maxCacheSize, File baseCacheDir) {
    mMaxCacheSize = maxCacheSize;
    mBaseCacheDir = baseCacheDir;
  }

  public boolean hasItem(String cacheKey) {
    synchronized (mItems) {
      return mItems.containsKey(cacheKey);
    }
  }

  @SuppressWarnings("unchecked")
  public void addItem(final String cacheKey, T cacheData) {
    synchronized (mItems) {
      addItemInner(cacheKey, cacheData);
    }
  }

  /**
   * Callers already hold the lock, and the nested synchronized is reentrant. Example: budget 10
   * and total 9, adding a SizableResult of size 3 makes 12, so the loop removes first keys while
   * the total exceeds 10 and the map is non-empty.
   */
  private void addItemInner(String cacheKey, T cacheData) {
    synchronized (mItems) {
      if (cacheData instanceof SizableResult) {
        mTotalSize += ((SizableResult) cacheData).getSize();
      } else {
        mTotalSize += 1;
      }
      while (!mItems.isEmpty() && mTotalSize > mMaxCacheSize) {
        removeItemInner(mItems.firstKey());
      }
    }
  }

  @Override
  public void removeItem(String cacheKey) {
    synchronized (mItems) {
      removeItemInner(cacheKey);
    }
  }

  private void removeItemInner(String cacheKey) {

  }

  public AsyncResult<T> getItemAsync(final String cacheKey, final ResponseListener<T> listener) {
    return null;

  }

  private static abstract class ItemEntry<T> implements SizableResult {
    @Override
    public long getSize() {
      return 1;
    }
  }

  /**
   * The result is served from memory through a wrapper while its save runs; cancel() cancels that
   * save.
   */
  private static final class SavingItemEntry<T> extends ItemEntry<T> {
    private AsyncResult<T> mItemResult;
    private AsyncResult<Boolean> mSaveAsyncResult;

    SavingItemEntry(T item, AsyncResult<Boolean> saveResult) {
      mItemResult = new ResponseWrapper<>(item);
      mSaveAsyncResult = saveResult;
    }

    AsyncResult<T> getAsyncResult() {
      return mItemResult;
    }

    void cancel() {
      mSaveAsyncResult.cancel();
    }

    @Override
    public long getSize() {
      return 1;
    }
  }

  /**
   * Entry for a result already in a file; its size is the value passed at construction, and
   * delete() deletes that file.
   */
  private static final class SavedItemEntry<T> extends ItemEntry<T> {
    private File mFile;
    private long mSize;

    SavedItemEntry(File file, long size) {
      mFile = file;
      mSize = size;
    }

    File getFile() {
      return mFile;
    }

    void delete() {
      mFile.delete();
    }

    @Override
    public long getSize() {
      return mSize;
    }
  }
}
