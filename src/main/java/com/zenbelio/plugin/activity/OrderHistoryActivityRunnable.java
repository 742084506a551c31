/*
 * Opens the SDK order history screen with request code 1002; unlike its siblings it reads no
 * stored parameters.
 */
package com.zenbelio.plugin.activity;

import android.app.Activity;

import com.lorlalin.core.sdk.ZenbelioSDK;

public class OrderHistoryActivityRunnable extends AbstractActivityRunnable {
    static public final int REQUEST_CODE = 1002;

    public void run( Activity activity ) {
        ZenbelioSDK.getInstance().presentOrderHistory(activity, REQUEST_CODE);
    }
}
