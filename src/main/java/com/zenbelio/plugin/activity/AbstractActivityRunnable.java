/*
 * Shared base for the screen launchers: init copies the caller's parameter map, then adds the
 * transaction code and the site id parsed from the first Cordova argument. Subclasses read these
 * back through getParams when run is called.
 */
package com.zenbelio.plugin.activity;

import java.io.Serializable;
import java.util.HashMap;

import org.apache.cordova.CordovaArgs;
import org.json.JSONObject;

public abstract class AbstractActivityRunnable implements ActivityRunnable {
    protected HashMap<String, Serializable> params;


    @Override
    public void init( HashMap<String, Serializable> params, CordovaArgs args ) throws Exception {
        this.params = new HashMap<String, Serializable>(params);

        final JSONObject parameters = args.getJSONObject(0);
        final JSONObject actions = parameters.getJSONObject("parameters");
        this.params.put("transactionId", parameters.getString("code"));
        this.params.put("siteId", actions.getInt("siteId"));
    }

    @Override
    public HashMap<String, Serializable> getParams() {
        return params;
    }
}
