/*
 * Starts the SDK in its test environment, taking the client app name from a bundled config
 * properties file, and then opens the restaurant list as soon as the activity is created.
 */
package com.lorlalin.core.sdk;

import android.os.Bundle;

import com.ellaza.asyncrequest.config.ConfigLoader;
import com.lorlalin.core.old.activities.BaseActivity;

public class MGNSampleSDKActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        String appName = ConfigLoader.getInstance().loadConfig(this, "config/test.test.config.properties").getProperty("client_app_name");
        // The SDK is initialised before super.onCreate runs, so it is already set up while
        // BaseActivity's own onCreate executes.
        ZenbelioSDK.initialize(new ZenbelioConfig.Builder(this).appConfig(new CustomerAppConfig(MGNEnvironment.TEST, "ext-pat-001", appName)).build());
        super.onCreate(savedInstanceState);
        ZenbelioSDK.getInstance().presentRestaurantList(this, 1, 1);
    }

    @Override
    public String getTrackableName() {
        return "MGNSampleSDKActivity";
    }
}
