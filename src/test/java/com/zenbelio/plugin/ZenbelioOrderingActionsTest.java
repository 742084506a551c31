/*
 * Exercises the Cordova plugin's execute actions on a plain SDK base activity. initialize stores
 * the app config for an environment and customer code. setErrorHandler keeps a callback open that
 * receives each failed open. Each open action starts PrepareSDKActivity for a result, with its own
 * request code and navigation value. setUp creates a new plugin for every test through
 * privateInitialize with no web view, and exec wraps one JSON argument into CordovaArgs; Results,
 * from ZenbelioOrderingStartTest, records what the plugin sends back.
 */
package com.zenbelio.plugin;

import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.lorlalin.core.sdk.CustomerAppConfig;
import com.lorlalin.core.sdk.MGNEnvironment;
import com.lorlalin.core.sdk.MGNSampleSDKBaseActivity;
import com.lorlalin.core.sdk.PersistenceAppSettingsManager;
import com.lorlalin.core.sdk.ZenbelioSDK;
import com.lorlalin.core.sdk.prepare.PrepareSDKActivity;
import com.zenbelio.plugin.ZenbelioOrderingStartTest.Results;

import org.apache.cordova.CordovaArgs;
import org.apache.cordova.CordovaInterfaceImpl;
import org.apache.cordova.CordovaPreferences;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import static com.lorlalin.core.TestBackend.connectServices;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The plugin's actions as Cordova calls them, each with a fresh plugin on a Cordova host activity. */
@RunWith(RobolectricTestRunner.class)
public class ZenbelioOrderingActionsTest {

    /**
     * Lenient JSON with single quotes; replacing test with staging gives an environment that
     * initialize rejects.
     */
    static final String INIT = "{env:'test',code:'ext-pat-001',parameters:{appName:'OrderingApp'}}";

    private AppCompatActivity host;
    private ZenbelioOrdering plugin;

    @Before
    public void setUp() {
        connectServices("zenbelio-ordering-actions");
        host = Robolectric.buildActivity(MGNSampleSDKBaseActivity.class).setup().get();
        plugin = new ZenbelioOrdering();
        plugin.privateInitialize("ZenbelioOrdering", new CordovaInterfaceImpl(host), null, new CordovaPreferences());
    }

    @Test
    public void initializeSetsUpTheSdkForThatEnvironmentAndCode() throws JSONException {
        assertThrows(IllegalArgumentException.class, () -> exec("initialize", INIT.replace("test", "staging"), new Results()));
        // The rejected environment throws and leaves the SDK uninitialised, so getInstance still
        // throws afterwards.
        assertThrows(IllegalStateException.class, ZenbelioSDK::getInstance);

        Results init = new Results();
        assertTrue(exec("initialize", INIT, init));
        assertEquals(PluginResult.Status.OK.ordinal(), init.get(0).getStatus());
        CustomerAppConfig config = new PersistenceAppSettingsManager(host).getAppConfig();
        assertEquals(MGNEnvironment.TEST, config.getEnvironment());
        assertEquals("ext-pat-001", config.getCustomerTokenId());
        assertEquals("OrderingApp", config.getClientAppName());
        // Neither this flag nor HideReorderFlag appears in INIT, yet both are expected to be set
        // after initialize.
        assertTrue(config.isManagePaymentInstrument());
        assertTrue(ZenbelioSDK.getInstance().getExtraAppSettings().getBoolean("HideReorderFlag"));
    }

    @Test
    public void setErrorHandlerReceivesEveryFailedOpen() throws JSONException {
        Results errors = new Results();
        assertTrue(exec("setErrorHandler", "{}", errors));
        // Registering the handler answers NO_RESULT with keepCallback, so Cordova keeps that
        // callback open for later errors.
        assertEquals(PluginResult.Status.NO_RESULT.ordinal(), errors.get(0).getStatus());
        assertTrue(errors.get(0).getKeepCallback());

        Results open = new Results();
        // This open runs before initialize and fails; the next two fail on a missing restaurantId
        // and on site 0, which the SDK refuses as a brand.
        assertTrue(exec("openOrderHistoryView", "{code:'ext-pat-001',parameters:{siteId:1}}", open));
        assertTrue(exec("initialize", INIT, new Results()));
        assertTrue(exec("openRestaurantView", "{code:'ext-pat-001',parameters:{siteId:1}}", open));
        assertTrue(exec("openPaymentCardsView", "{code:'ext-pat-001',parameters:{siteId:0}}", open));

        // The error callback gets four results: the registration, then one OK result with
        // keepCallback for each of the three failed opens.
        assertEquals(4, errors.sent.size());
        for (PluginResult error : errors.sent.subList(1, 4)) {
            assertEquals(PluginResult.Status.OK.ordinal(), error.getStatus());
            assertTrue(error.getKeepCallback());
        }
        assertEquals("No value for restaurantId", errors.get(2).getStrMessage());
        assertEquals("The brand id should not be zero or null", errors.get(3).getStrMessage());
        // Failures never reach the open action's own callback, and no screen is started.
        assertTrue(open.isEmpty());
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void openBeforeInitializeWithoutErrorHandlerThrows() {
        Results open = new Results();
        // With no error handler registered, opening before initialize lets a NullPointerException
        // escape from execute.
        assertThrows(NullPointerException.class,
                () -> exec("openRestaurantsView", "{code:'ext-pat-001',parameters:{siteId:1}}", open));
        assertTrue(open.isEmpty());
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void eachOpenActionStartsItsSdkScreen() throws JSONException {
        assertTrue(exec("initialize", INIT, new Results()));
        String[] actions = {"openRestaurantView", "openOrderHistoryView", "openCreditCardsView", "openPayAtCounterView", "openPaymentCardsView"};
        // Navigation values follow the action order 1 to 5, and request codes run from 1001 to
        // 1005 in the same order.
        int[] navigation = {1, 2, 3, 4, 5};
        for (int i = 0; i < actions.length; i++) {
            Results open = new Results();
            assertTrue(exec(actions[i], "{code:'ext-pat-001',parameters:{siteId:2,restaurantId:3}}", open));
            IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
            Intent intent = started.intent;
            assertEquals(actions[i], 1001 + i, started.requestCode);
            assertEquals(PrepareSDKActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(actions[i], navigation[i], intent.getIntExtra("navigation_type_key", -1));
            // Order history, at index 1, is not checked for a brand, and only openRestaurantView
            // passes restaurantId; for the others getIntExtra falls back to -1.
            if (i != 1) assertEquals(actions[i], 2, intent.getIntExtra("brands_id_key", -1));
            assertEquals(actions[i], i == 0 ? 3 : -1, intent.getIntExtra("restaurant_id_key", -1));
            assertTrue(open.isEmpty());
        }
    }

    private boolean exec(String action, String arg, Results callback) throws JSONException {
        // The brackets make arg the single element of the JSON array that CordovaArgs indexes
        // into.
        return plugin.execute(action, new CordovaArgs(new JSONArray("[" + arg + "]")), callback);
    }
}
