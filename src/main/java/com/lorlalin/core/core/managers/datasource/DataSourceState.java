/*
 * Represents a data source's status as a bit set: each named constant holds one bit, except NONE,
 * which is zero. get maps an int back to a state and returns the matching named constant when
 * there is one or a new instance otherwise. The query methods test bits by masking, so one state
 * can be loading and loaded at once.
 */
package com.lorlalin.core.core.managers.datasource;

public final class DataSourceState {
    /**
     * With value 0, includes(NONE) is true for every state, since x & 0 == 0.
     */
    public static final DataSourceState NONE = new DataSourceState(0);
    public static final DataSourceState SERVICE_DATA_LOADING = new DataSourceState(1);
    public static final DataSourceState SERVICE_DATA_LOADED = new DataSourceState(1 << 1);
    public static final DataSourceState SERVICE_ERROR = new DataSourceState(1 << 2);
    public static final DataSourceState CACHE_DATA_LOADING = new DataSourceState(1 << 3);
    public static final DataSourceState CACHE_DATA_LOADED = new DataSourceState(1 << 4);
    public static final DataSourceState SERVICE_DATA_REQUESTED = new DataSourceState(1 << 5);
    public static final DataSourceState CACHE_DATA_REQUESTED = new DataSourceState(1 << 6);
    /**
     * Lookup table for get, so single-bit values and zero map back to the shared constants.
     */
    private static final DataSourceState[] sValues = new DataSourceState[]{
            DataSourceState.NONE,
            DataSourceState.SERVICE_DATA_LOADING,
            DataSourceState.SERVICE_DATA_LOADED,
            DataSourceState.SERVICE_ERROR,
            DataSourceState.CACHE_DATA_LOADING,
            DataSourceState.CACHE_DATA_LOADED,
            DataSourceState.SERVICE_DATA_REQUESTED,
            DataSourceState.CACHE_DATA_REQUESTED
    };

    private final int mState;

    /**
     * Package-private, so only this package can turn an int into a state; e.g.
     * SERVICE_DATA_LOADING (1) | CACHE_DATA_LOADED (16) = 17 matches no constant and gets a new
     * instance, so identity comparison is reliable only for the listed values.
     */
    static DataSourceState get(int state) {
        for (DataSourceState value : sValues) {
            if (value.mState == state) {
                return value;
            }
        }

        return new DataSourceState(state);
    }

    private DataSourceState(int state) {
        mState = state;
    }

    int intState() {
        return mState;
    }

    /**
     * True when every bit of the argument is set; e.g. 17 includes CACHE_DATA_LOADED (16) but not
     * SERVICE_DATA_LOADED (2).
     */
    public boolean includes(DataSourceState state) {
        return (mState & state.mState) == state.mState;
    }

    public boolean isDataRequested() {
        return ((mState & SERVICE_DATA_REQUESTED.mState) == SERVICE_DATA_REQUESTED.mState) || ((mState & CACHE_DATA_REQUESTED.mState) == CACHE_DATA_REQUESTED.mState);
    }

    /**
     * Loading counts as retrieving only until data has been loaded from either cache or service;
     * e.g. 1 | 16 = 17 is loading but not retrieving.
     */
    public boolean isDataRetrieving() {
        return !isDataRetrieved() && isDataLoading();
    }

    public boolean isDataRetrieved() {
        return ((mState & SERVICE_DATA_LOADED.mState) == SERVICE_DATA_LOADED.mState) || ((mState & CACHE_DATA_LOADED.mState) == CACHE_DATA_LOADED.mState);
    }

    public boolean isDataLoading() {
        return ((mState & SERVICE_DATA_LOADING.mState) == SERVICE_DATA_LOADING.mState) || ((mState & CACHE_DATA_LOADING.mState) == CACHE_DATA_LOADING.mState);
    }
}
