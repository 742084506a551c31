/*
 * Opens one restaurant through the SDK, using the site id and restaurant id that init stores and
 * request code 1001.
 */
package com.zenbelio.plugin.activity;

import android.app.Activity;

import com.lorlalin.core.sdk.ZenbelioSDK;

import java.io.Serializable;
import java.util.HashMap;

import org.apache.cordova.CordovaArgs;
import org.json.JSONObject;

public class RestaurantActivityRunnable extends AbstractActivityRunnable {
    static public final int REQUEST_CODE = 1001;

    public void run( Activity activity ) {
        int siteId = (Integer) getParams().get("siteId");
        int restaurantId = (Integer) getParams().get("restaurantId");
        ZenbelioSDK.getInstance().presentRestaurant(activity, restaurantId, 0, siteId, REQUEST_CODE);
    }



    public void init( HashMap<String, Serializable> params, CordovaArgs args) throws Exception {
        // The base init must run first because it replaces params with a fresh copy, which would
        // drop any id put in earlier.
        super.init(params,args);
        JSONObject actions = args.getJSONObject(0).getJSONObject("parameters");
        this.params.put("restaurantId", actions.getInt("restaurantId"));
    }

}
