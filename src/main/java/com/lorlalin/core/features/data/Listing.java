/*
 * Bundles, unchanged, what a paged source hands to its consumer: the PagedList stream, two
 * NetworkState streams and three actions. All six fields are set once in the constructor and are
 * only read through getters afterwards.
 */
package com.lorlalin.core.features.data;

import androidx.lifecycle.LiveData;
import androidx.paging.PagedList;

/**
 * What a paged repository returns to the UI: the list, its states and the actions on it.
 */
public class Listing<T> {

    private final LiveData<PagedList<T>> pagedList;
    private final LiveData<NetworkState> networkState;
    /**
     * The consumer runs these three Runnables; what each one does depends entirely on what the
     * source passed in.
     */
    private final Runnable retry;
    private final Runnable refresh;
    private final Runnable clear;
    /**
     * A second state stream, separate from networkState, given last in the constructor after the
     * three actions.
     */
    private final LiveData<NetworkState> refreshState;

    public Listing(LiveData<PagedList<T>> pagedList, LiveData<NetworkState> networkState,
                   Runnable retry, Runnable refresh, Runnable clear,
                   LiveData<NetworkState> refreshState) {
        this.pagedList = pagedList;
        this.networkState = networkState;
        this.retry = retry;
        this.refresh = refresh;
        this.clear = clear;
        this.refreshState = refreshState;
    }

    public LiveData<PagedList<T>> getPagedList() {
        return pagedList;
    }

    public LiveData<NetworkState> getNetworkState() {
        return networkState;
    }

    public Runnable getRetry() {
        return retry;
    }

    public Runnable getRefresh() {
        return refresh;
    }

    public Runnable getClear() {
        return clear;
    }

    public LiveData<NetworkState> getRefreshState() {
        return refreshState;
    }
}
