/*
 * Reads and writes flags in the preferences that AppPreferences exposes through ManagerContext,
 * looking them up again on each call instead of holding them. The search radius comes from
 * AppPreferences when the radius option is on, and from a fixed fallback otherwise. The network
 * check asks ConnectivityManager for the active network each time it is called.
 */
package com.lorlalin.core.features.data.local;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.annotation.NonNull;

import com.lorlalin.core.core.app.AppPreferences;
import com.lorlalin.core.core.app.ManagerContext;
import com.lorlalin.core.features.data.CommonDataSource;

/**
 * App-wide flags kept in the app's preferences, and the device's network state.
 */
public class CommonDataSourceLocal implements CommonDataSource {

    private static final String KEY_FIRST_TIME_APP_STARTED = "first_time_app_started";
    /**
     * Used when the customer has not limited the search radius, as the restaurant search does.
     */
    private static final int DEFAULT_SEARCH_RADIUS_KM = 20000;

    /**
     * Built from the first ManagerContext passed in; arguments given to later calls are ignored.
     */
    private static CommonDataSourceLocal INSTANCE;

    private final ManagerContext mManagerContext;

    private CommonDataSourceLocal(@NonNull ManagerContext managerContext) {
        mManagerContext = managerContext;
    }

    public static CommonDataSourceLocal getInstance(@NonNull ManagerContext managerContext) {
        if (INSTANCE == null) {
            INSTANCE = new CommonDataSourceLocal(managerContext);
        }
        return INSTANCE;
    }

    private SharedPreferences getPrefs() {
        return mManagerContext.getAppPreferences().getPrefs();
    }

    @Override
    public boolean isFirstTimeAppStarted() {
        // Defaults to true, so a fresh install or cleared preferences count as a first start until
        // false is stored.
        return getPrefs().getBoolean(KEY_FIRST_TIME_APP_STARTED, true);
    }

    @Override
    public void setIsFirstTimeAppStarted(boolean isFirstTime) {
        getPrefs().edit().putBoolean(KEY_FIRST_TIME_APP_STARTED, isFirstTime).apply();
    }

    @Override
    public int getRadiusForSearchRestaurants() {
        AppPreferences preferences = mManagerContext.getAppPreferences();
        if (preferences.isFindRestaurantsInRadiusEnabled()) {
            // The stored radius is returned as it is, with no range check. With the option off,
            // 20000 is returned whatever value is stored.
            return preferences.getFindRestaurantsRadius();
        }
        return DEFAULT_SEARCH_RADIUS_KM;
    }

    @Override
    public boolean isNetworkInternetConnectedOrConnecting() {
        ConnectivityManager manager = (ConnectivityManager) mManagerContext.getAppContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and the lack of an active network both read as not
        // connected.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnectedOrConnecting();
    }
}
