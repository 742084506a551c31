/*
 * Serves as a single access point to the app's service managers, the application Context,
 * preferences and settings. Components call its getters instead of building managers themselves.
 * They exchange in-process broadcasts through the register, unregister and send methods. saveState
 * writes state into an outgoing Bundle, and loadState restores it from a saved one.
 */
package com.lorlalin.core.core.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.lorlalin.core.core.managers.CacheManager;
import com.lorlalin.core.core.managers.ClientAppServiceManager;
import com.lorlalin.core.core.managers.CustomerServiceManager;
import com.lorlalin.core.core.managers.DataManager;
import com.lorlalin.core.core.managers.ExternalPayManager;
import com.lorlalin.core.core.managers.FeatureServiceManager;
import com.lorlalin.core.core.managers.GoogleApiServiceManager;
import com.lorlalin.core.core.managers.JustLeaveService;
import com.lorlalin.core.core.managers.LocationIdentifierManager;
import com.lorlalin.core.core.managers.LogServiceManager;
import com.lorlalin.core.core.managers.OrderServiceManager;
import com.lorlalin.core.core.managers.PaymentServiceManager;
import com.lorlalin.core.core.managers.RequestManager;
import com.lorlalin.core.core.managers.RestaurantServiceManager;
import com.lorlalin.core.core.managers.SocialHubManager;

public interface ManagerContext {
    RequestManager getRequestManager();
    DataManager getDataManager();
    JustLeaveService getJustLeaveService();
    GoogleApiServiceManager getGoogleApiManager();
    LogServiceManager getLogManager();
    RestaurantServiceManager getRestaurantManager();
    FeatureServiceManager getFeatureManager();
    OrderServiceManager getOrderManager();
    PaymentServiceManager getPaymentManager();
    LocationIdentifierManager getLocalIdentifierManager();
    CustomerServiceManager getCustomerManager();
    CacheManager getCacheManager();
    ExternalPayManager getExternalPayManager();
    Context getAppContext();
    AppPreferences getAppPreferences();
    Settings getSettings();

    SocialHubManager getSocialHubManager();

    ClientAppServiceManager getClientAppServiceManager();

    /**
     * Registering and unregistering take the same receiver object, so a caller keeps a reference
     * to it for the later unregister call.
     */
    void registerLocalReceiver(BroadcastReceiver receiver, IntentFilter intentFilter);
    void unregisterLocalReceiver(BroadcastReceiver receiver);

    void sendLocalBroadcast(Intent intent);

    /**
     * The savedInstanceState Bundle that Android hands to an activity or fragment is null on first
     * creation and set only when the component is recreated.
     */
    void loadState(Bundle savedInstanceState);
    void saveState(Bundle outState);
}
