/*
 * Contract for a serializable task that is first initialised from a parameter map and Cordova
 * arguments, then run against an Android activity.
 */
package com.zenbelio.plugin.activity;

import android.app.Activity;

import java.io.Serializable;
import java.util.HashMap;

import org.apache.cordova.CordovaArgs;

public interface ActivityRunnable extends Serializable {
    void run( Activity activity );

    void init( HashMap<String, Serializable> params,CordovaArgs args) throws Exception;

    HashMap<String, Serializable> getParams();

}
