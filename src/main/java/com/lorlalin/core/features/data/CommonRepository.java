/*
 * Single shared wrapper over a local CommonDataSource. It keeps the first-launch flag in memory
 * and passes the radius and connectivity queries straight through. The memory copy only
 * short-circuits when it is true.
 */
package com.lorlalin.core.features.data;

import androidx.annotation.NonNull;

public class CommonRepository implements CommonDataSource {

    /**
     * Created by the first getInstance call; later calls return it and ignore their argument.
     */
    private static CommonRepository INSTANCE;

    private boolean mCachedIsFirstTime;

    private final CommonDataSource mCustomerCardsLocalDataSource;

    private CommonRepository(@NonNull CommonDataSource customerCardsLocalDataSource) {
        mCustomerCardsLocalDataSource = customerCardsLocalDataSource;
    }

    public static CommonRepository getInstance(CommonDataSource customerCardsLocalDataSource) {
        if (INSTANCE == null) {
            INSTANCE = new CommonRepository(customerCardsLocalDataSource);
        }

        return INSTANCE;
    }


    @Override
    public boolean isFirstTimeAppStarted() {

        // Only true is a cache hit. While the value is false the local source is asked again on
        // every call, so a flag that changes underneath is still seen.
        if (mCachedIsFirstTime) {
            return mCachedIsFirstTime;
        }

        mCachedIsFirstTime = mCustomerCardsLocalDataSource.isFirstTimeAppStarted();

        return mCachedIsFirstTime;
    }

    @Override
    public void setIsFirstTimeAppStarted(boolean isFirstTime) {
        // The value is persisted before the memory copy is updated. After setting false, the next
        // read goes back to the source.
        mCustomerCardsLocalDataSource.setIsFirstTimeAppStarted(isFirstTime);

        mCachedIsFirstTime = isFirstTime;
    }

    @Override
    public int getRadiusForSearchRestaurants() {
        return mCustomerCardsLocalDataSource.getRadiusForSearchRestaurants();
    }

    @Override
    public boolean isNetworkInternetConnectedOrConnecting() {
        return mCustomerCardsLocalDataSource.isNetworkInternetConnectedOrConnecting();
    }
}
