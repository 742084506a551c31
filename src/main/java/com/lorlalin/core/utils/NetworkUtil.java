/*
 * Hands the network availability check to the asyncrequest library's NetworkUtils.
 */
package com.lorlalin.core.utils;

import android.content.Context;

import com.ellaza.asyncrequest.util.NetworkUtils;

public class NetworkUtil {

    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtils.isNetworkAvailable(context);
    }
}
