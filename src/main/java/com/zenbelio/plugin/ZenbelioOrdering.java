/*
 * Bridges a Cordova JavaScript layer to an ordering SDK. execute dispatches on the action name,
 * initialize parses the first argument into initParams and starts the SDK, and each open action
 * builds an ActivityRunnable that launches an activity. That activity's result comes back through
 * onActivityResult, which converts a table order or SDK error from the Intent to JSON and resolves
 * the stored callbackContext. initialize must run before any open action, since runActivity hands
 * initParams to the runnable. Launch failures go to the callback kept open by setErrorHandler.
 */
package com.zenbelio.plugin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.zenbelio.plugin.activity.ActivityRunnable;
import com.zenbelio.plugin.activity.CreditCardsActivityRunnable;
import com.zenbelio.plugin.activity.OrderHistoryActivityRunnable;
import com.zenbelio.plugin.activity.PayAtCounterActivityRunnable;
import com.zenbelio.plugin.activity.PaymentCardsActivityRunnable;
import com.zenbelio.plugin.activity.RestaurantActivityRunnable;
import com.zenbelio.plugin.activity.RestaurantsActivityRunnable;
import com.lorlalin.core.core.api.model.TableOrder;
import com.lorlalin.core.sdk.CustomerAppConfig;
import com.lorlalin.core.sdk.MGNEnvironment;
import com.lorlalin.core.sdk.ZenbelioConfig;
import com.lorlalin.core.sdk.ZenbelioSDK;
import com.lorlalin.core.sdk.app.SDKError;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Locale;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONException;
import org.json.JSONObject;

public class ZenbelioOrdering extends CordovaPlugin {

    /**
     * These codes only reach openView, which does not read its requestCode; onActivityResult
     * checks the REQUEST_CODE constants of the runnable classes instead.
     */
    private static final int RESTAURANTS_OPEN_REQUEST_CODE = 0;
    private static final int RESTAURANT_OPEN_REQUEST_CODE = 1;
    private static final int ORDER_HISTORY_OPEN_REQUEST_CODE = 2;
    private static final int CREDIT_CARDS_OPEN_REQUEST_CODE = 3;
    private static final int PAY_AT_COUNTER_OPEN_REQUEST_CODE = 4;
    private static final int PAYMENT_CARDS_OPEN_REQUEST_CODE = 5;

    /**
     * Runnable of the latest launch; getTableOrder reads its params, and onSaveInstanceState keeps
     * it across activity recreation.
     */
    private ActivityRunnable activityRunnable;
    private ZenbelioModelConverter modelConverter;
    /**
     * Null until initialize runs.
     */
    private HashMap<String, Serializable> initParams;
    /**
     * Set by setErrorHandler and never resolved; handleException writes to it, so it must be set
     * before any launch can fail.
     */
    private CallbackContext errorHandlerContext;
    private CordovaArgs args;
    /**
     * Overwritten by every execute call, so only the most recent call's callback receives an
     * activity result.
     */
    private CallbackContext callbackContext;

    public ZenbelioOrdering() {
        this.modelConverter = new ZenbelioModelConverter();
    }

    /**
     * Returning false for an unknown action makes Cordova report an invalid action to JavaScript.
     */
    public boolean execute(String action, CordovaArgs args, CallbackContext callbackContext) throws JSONException {
        // Stored before dispatch because the helpers read these fields rather than taking
        // parameters.
        this.args = args;
        this.callbackContext = callbackContext;

        if ("initialize".equals(action)) {
            initialize();
            return true;
        } else if ("setErrorHandler".equals(action)) {
            setErrorHandler();
            return true;
        } else if ("openRestaurantsView".equals(action)) {
            openRestaurantsView();
            return true;
        } else if ("openRestaurantView".equals(action)) {
            openRestaurantView();
            return true;
        } else if ("openOrderHistoryView".equals(action)) {
            openOrderHistoryView();
            return true;
        } else if ("openCreditCardsView".equals(action)) {
            openCreditCardsView();
            return true;
        } else if ("openPayAtCounterView".equals(action)) {
            openPayAtCounterView();
            return true;
        } else if ("openPaymentCardsView".equals(action)) {
            openPaymentCardsView();
            return true;
        }

        return false;
    }

    /**
     * getInitParams throws JSONException when env, code or parameters.appName is missing, and that
     * exception propagates out of execute.
     */
    private void initialize() throws JSONException {
        this.initParams = getInitParams(this.args);

        String environmentName = (String) this.initParams.get("environment");
        String transactionId = (String) this.initParams.get("transactionId");
        String appName = (String) this.initParams.get("appName");

        // The name is upper-cased in the root locale, so "staging" becomes STAGING; a name with no
        // matching constant makes valueOf throw IllegalArgumentException.
        MGNEnvironment environment = MGNEnvironment.valueOf(environmentName.toUpperCase(Locale.ROOT));
        CustomerAppConfig appConfig = new CustomerAppConfig(environment, transactionId, appName);

        //Initialize the SDK
        ZenbelioSDK.initialize(new ZenbelioConfig.Builder(cordova.getActivity().getApplicationContext())
                .appConfig(appConfig)
                .setExtraAppSettings(this.initExtraAppSettings()).build());

        // Success is sent only after SDK initialization returns without throwing.
        this.callbackContext.success();
    }

    /**
     * Builds a fixed settings Bundle for the SDK builder; every key and value is constant.
     */
    private Bundle initExtraAppSettings() {
        Bundle extraAppSettings = new Bundle();
        extraAppSettings.putBoolean("HideReorderFlag", true);
        extraAppSettings.putBoolean("manage_customer_profile", false);
        extraAppSettings.putBoolean("manage_payment_instrument", true);
        extraAppSettings.putBoolean("display_order_type_bar", false);
        extraAppSettings.putString("brand_selector", "User");
        extraAppSettings.putBoolean("initiate_external_payment_flow", false);
        return extraAppSettings;
    }

    /**
     * NO_RESULT with keepCallback keeps the JavaScript callback registered without invoking it, so
     * handleException can send any number of later messages through it.
     */
    private void setErrorHandler() {
        this.errorHandlerContext = this.callbackContext;
        PluginResult pluginResult = new PluginResult(PluginResult.Status.NO_RESULT);
        pluginResult.setKeepCallback(true);
        this.errorHandlerContext.sendPluginResult(pluginResult);
    }

    /**
     * Sends the exception's localized message with OK status rather than ERROR, so the message
     * arrives on the JavaScript success path, and the callback stays open.
     */
    private void handleException(Throwable e) {
        PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, e.getLocalizedMessage());
        pluginResult.setKeepCallback(true);
        this.errorHandlerContext.sendPluginResult(pluginResult);
    }

    /**
     * Each open action wraps its doOpen method in a Runnable and passes a request code to
     * openView.
     */
    private void openRestaurantsView() {
        this.openView(new Runnable() {
            public void run() {
                ZenbelioOrdering.this.doOpenRestaurantsView();
            }
        }, RESTAURANTS_OPEN_REQUEST_CODE);
    }

    private void openRestaurantView() {
        this.openView(new Runnable() {
            public void run() {
                ZenbelioOrdering.this.doOpenRestaurantView();
            }
        }, RESTAURANT_OPEN_REQUEST_CODE);
    }

    private void openOrderHistoryView() {
        this.openView(new Runnable() {
            public void run() {
                ZenbelioOrdering.this.doOpenOrderHistoryView();
            }
        }, ORDER_HISTORY_OPEN_REQUEST_CODE);
    }

    private void openCreditCardsView() {
        this.openView(new Runnable() {
            public void run() {
                ZenbelioOrdering.this.doOpenCreditCardsView();
            }
        }, CREDIT_CARDS_OPEN_REQUEST_CODE);
    }

    private void openPayAtCounterView() {
        this.openView(new Runnable() {
            public void run() {
                ZenbelioOrdering.this.doOpenPayAtCounterView();
            }
        }, PAY_AT_COUNTER_OPEN_REQUEST_CODE);
    }

    private void openPaymentCardsView() {
        this.openView(new Runnable() {
            public void run() {
                ZenbelioOrdering.this.doOpenPaymentCardsView();
            }
        }, PAYMENT_CARDS_OPEN_REQUEST_CODE);
    }

    /**
     * Runs the action at once on the calling thread; requestCode is unused.
     */
    private void openView(Runnable action, int requestCode) {
        action.run();
    }

    /**
     * Codes from other plugins or activities are ignored. For OK or CANCELED, a table order in the
     * Intent takes precedence over an error, and an Intent with neither resolves success with no
     * payload, which is also what a cancel without extras produces. Any other result code fails
     * with a message naming both codes.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (this.isSupportedActivityRequestCode(requestCode)) {
            if (this.isSupportedActivityResultCode(resultCode)) {
                JSONObject tableOrderJSONObject = this.getTableOrder(intent);
                if (tableOrderJSONObject == null) {
                    JSONObject errorJSONObject = this.getError(intent);
                    if (errorJSONObject == null) {
                        this.callbackContext.success();
                    } else {
                        this.callbackContext.error(errorJSONObject);
                    }
                } else {
                    this.callbackContext.success(tableOrderJSONObject);
                }
            } else {
                this.callbackContext.error("Completed activity " + requestCode + " with result code: " + resultCode);
            }
        }
    }

    /**
     * Only activityRunnable is saved; initParams and args are not.
     */
    public Bundle onSaveInstanceState() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("activityRunnable", activityRunnable);
        return bundle;
    }

    /**
     * Cordova passes a fresh callback after the activity is recreated; both fields point to it, so
     * results and launch errors reach the same JavaScript callback.
     */
    public void onRestoreStateForActivityResult(Bundle state, CallbackContext callbackContext) {
        this.activityRunnable = (ActivityRunnable)state.getSerializable("activityRunnable");
        this.errorHandlerContext = callbackContext;
        this.callbackContext = this.errorHandlerContext;
    }

    @Nullable
    private JSONObject getTableOrder(Intent intent) {
        // A null Intent or a missing extra gives null, so the caller then looks for an error
        // instead.
        if ((intent == null) || (!intent.hasExtra("result_table_order"))) {
            return null;
        }

        TableOrder tableOrder = intent.getParcelableExtra("result_table_order");
        // activityRunnable must be non-null here, set either by runActivity or by restored state;
        // its params supply the transaction id.
        return modelConverter.toJSONObject(tableOrder, this.activityRunnable.getParams());
    }

    @Nullable
    private JSONObject getError(Intent intent) {
        // A null Intent or a missing extra gives null, and the caller then resolves success with
        // no payload.
        if ((intent == null) || (!intent.hasExtra("result_error_code"))) {
            return null;
        }

        SDKError sdkError = intent.getParcelableExtra("result_error_code");
        return modelConverter.toJSONObject(sdkError);
    }

    /**
     * Each launch creates a fresh runnable instance.
     */
    private void doOpenRestaurantsView() {
        this.runActivity(new RestaurantsActivityRunnable());
    }

    private void doOpenRestaurantView() {
        this.runActivity(new RestaurantActivityRunnable());
    }

    private void doOpenOrderHistoryView() {
        this.runActivity(new OrderHistoryActivityRunnable());
    }

    private void doOpenCreditCardsView() {
        this.runActivity(new CreditCardsActivityRunnable());
    }

    private void doOpenPayAtCounterView() {
        this.runActivity(new PayAtCounterActivityRunnable());
    }

    private void doOpenPaymentCardsView() {
        this.runActivity(new PaymentCardsActivityRunnable());
    }

    private void runActivity(ActivityRunnable activityRunnable) {
        // Stored before launching so that onActivityResult and onSaveInstanceState see this
        // runnable.
        this.activityRunnable = activityRunnable;
        try {
            // The result callback is registered before the activity starts so its result is routed
            // back to this plugin.
            this.cordova.setActivityResultCallback(this);
            this.activityRunnable.init(this.initParams, this.args);
            this.activityRunnable.run(this.cordova.getActivity());
        } catch (Exception e) {
            // On any failure the callback is cleared and the message goes to the error handler;
            // callbackContext is left unresolved.
            this.cordova.setActivityResultCallback(null);
            this.handleException(e);
        }
    }

    /**
     * Maps args[0] such as {"env":"test","code":"T1","parameters":{"appName":"A"}} to environment
     * "test", transactionId "T1" and appName "A"; any missing key throws JSONException.
     */
    private HashMap<String, Serializable> getInitParams(CordovaArgs args) throws JSONException {
        HashMap<String, Serializable> initParams = new HashMap<String, Serializable>();

        JSONObject argsObject = args.getJSONObject(0);
        JSONObject params = argsObject.getJSONObject("parameters");
        initParams.put("environment", argsObject.getString("env"));
        initParams.put("transactionId", argsObject.getString("code"));
        initParams.put("appName", params.getString("appName"));

        return initParams;
    }

    private boolean isSupportedActivityRequestCode(int requestCode) {
        // Compares against the runnable classes' own codes, not the constants declared in this
        // class.
        return requestCode == RestaurantsActivityRunnable.REQUEST_CODE
                || requestCode == RestaurantActivityRunnable.REQUEST_CODE
                || requestCode == OrderHistoryActivityRunnable.REQUEST_CODE
                || requestCode == CreditCardsActivityRunnable.REQUEST_CODE
                || requestCode == PayAtCounterActivityRunnable.REQUEST_CODE
                || requestCode == PaymentCardsActivityRunnable.REQUEST_CODE;
    }

    private boolean isSupportedActivityResultCode(int resultCode) {
        // Other codes, such as RESULT_FIRST_USER, take the error branch in onActivityResult.
        return resultCode == Activity.RESULT_OK || resultCode == Activity.RESULT_CANCELED;
    }
}
