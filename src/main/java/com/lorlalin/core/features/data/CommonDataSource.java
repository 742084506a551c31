/*
 * Contract for app-wide settings: the first-launch flag, the restaurant search radius and network
 * connectivity.
 */
package com.lorlalin.core.features.data;

public interface CommonDataSource {

    boolean isFirstTimeAppStarted();

    void setIsFirstTimeAppStarted(boolean isFirstTime);

    int getRadiusForSearchRestaurants();

    boolean isNetworkInternetConnectedOrConnecting();

}
