/*
 * Opens the SDK credit card selection with the activity, the site id stored by init and request
 * code 1003.
 */
package com.zenbelio.plugin.activity;

import android.app.Activity;

import com.lorlalin.core.sdk.ZenbelioSDK;

public class CreditCardsActivityRunnable extends AbstractActivityRunnable {
    static public final int REQUEST_CODE = 1003;

    public void run( Activity activity ) {
        int siteId = (Integer) getParams().get("siteId");
        ZenbelioSDK.getInstance().presentCreditCardSelect(activity, siteId, REQUEST_CODE);
    }
}
