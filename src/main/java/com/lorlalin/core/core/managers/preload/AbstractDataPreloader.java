package com.lorlalin.core.core.managers.preload;

import com.lorlalin.core.core.app.ManagerContext;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Loads ahead the data of list items near the shown position, one item at a time: the items from
 * the current position up to count items on. Items whose cache file exists, or that were already
 * preloaded, are skipped. Loading starts with preloadItems, moveToPosition or resume, never while
 * suspended.
 */
public abstract class AbstractDataPreloader<T> {

    protected final ManagerContext mManagerContext;

    private final List<T> mItems = new ArrayList<>();
    private final Set<String> mDone = new HashSet<>();
    private int mCount;
    private int mPosition;
    private boolean mSuspended;
    private T mLoading;

    protected AbstractDataPreloader(ManagerContext managerContext, List<T> items, int count, int position) {
        mManagerContext = managerContext;
        mItems.addAll(items);
        mCount = count;
        mPosition = position;
    }

    /**
     * Replaces the list and the window; items already preloaded stay done.
     */
    public void preloadItems(List<T> items, int count, int position) {
        mItems.clear();
        mItems.addAll(items);
        mCount = count;
        mPosition = position;
        preloadNext();
    }

    public void moveToPosition(int position) {
        mPosition = position;
        preloadNext();
    }

    public void suspend() {
        mSuspended = true;
    }

    public void resume() {
        mSuspended = false;
        preloadNext();
    }

    /**
     * Subclasses call this when preloadItem has finished, with or without success.
     */
    protected void onItemPreloaded(T item) {
        mDone.add(getItemUniqueId(item));
        if (item == mLoading) {
            mLoading = null;
        }
        preloadNext();
    }

    protected abstract File getCacheFile(T item);

    protected abstract String getItemUniqueId(T item);

    protected abstract void preloadItem(T item);

    private void preloadNext() {
        if (mSuspended || mLoading != null) {
            return;
        }
        int start = Math.max(mPosition, 0);
        long end = Math.min((long) start + mCount, mItems.size());
        for (int i = start; i < end; i++) {
            T item = mItems.get(i);
            String id = getItemUniqueId(item);
            if (mDone.contains(id)) {
                continue;
            }
            File cacheFile = getCacheFile(item);
            if (cacheFile != null && cacheFile.exists()) {
                mDone.add(id);
                continue;
            }
            mLoading = item;
            preloadItem(item);
            return;
        }
    }
}
