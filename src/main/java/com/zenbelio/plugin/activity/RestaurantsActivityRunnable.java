/*
 * Opens the SDK restaurant list with the activity, the site id stored by init and request code
 * 1000.
 */
package com.zenbelio.plugin.activity;

import android.app.Activity;

import com.lorlalin.core.sdk.ZenbelioSDK;

public class RestaurantsActivityRunnable extends AbstractActivityRunnable {
    static public final int REQUEST_CODE = 1000;

    public void run( Activity activity ) {
        int siteId = (Integer) getParams().get("siteId");
        ZenbelioSDK.getInstance().presentRestaurantList(activity, siteId, REQUEST_CODE);
    }
}
