/*
 * Tests the plugin as a Cordova app loads it. setUp parses plugin.xml, builds a CordovaWebViewImpl
 * on a Robolectric host activity, and takes the plugin from the web view's PluginManager by
 * feature name. One test runs initialize and then openRestaurantsView, follows the started intents
 * from the host to PrepareSDKActivity to LandingActivity, and waits until the landing screen lists
 * seed restaurants. Another checks that an unknown action returns false and sends nothing.
 * Results, the CallbackContext subclass defined here, records what the plugin sends and is reused
 * by ZenbelioOrderingResultTest.
 */
package com.zenbelio.plugin;

import android.app.Activity;
import android.content.Intent;
import android.util.Xml;

import com.lorlalin.core.sdk.MGNSampleSDKBaseActivity;
import com.lorlalin.core.sdk.landing.LandingActivity;
import com.lorlalin.core.sdk.prepare.PrepareSDKActivity;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.ConfigXmlParser;
import org.apache.cordova.CordovaInterfaceImpl;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.xmlpull.v1.XmlPullParser;

import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

import static com.lorlalin.core.TestBackend.connectServices;
import static com.lorlalin.core.TestBackend.waitFor;
import static com.lorlalin.core.sdk.SdkStartTest.restaurantNames;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ZenbelioOrderingStartTest {

    private MGNSampleSDKBaseActivity host;
    private ZenbelioOrdering plugin;

    /** The host's part of a Cordova app: its config (the feature plugin.xml adds), the web view, and the plugin by its feature name. */
    @Before
    public void setUp() throws Exception {
        connectServices("zenbelio-ordering-start");
        host = Robolectric.buildActivity(MGNSampleSDKBaseActivity.class).setup().get();
        ConfigXmlParser config = new ConfigXmlParser();
        XmlPullParser xml = Xml.newPullParser();
        // The relative path resolves against the JVM's working directory, so the tests must run
        // from the folder holding plugin.xml.
        xml.setInput(new FileReader("plugin.xml"));
        config.parse(xml);
        CordovaWebViewImpl webView = new CordovaWebViewImpl(CordovaWebViewImpl.createEngine(host, config.getPreferences()));
        // init registers the plugin entries parsed from plugin.xml with the web view's
        // PluginManager.
        webView.init(new CordovaInterfaceImpl(host), config.getPluginEntries(), config.getPreferences());
        // PluginManager creates and initializes the plugin on this first lookup. The cast fails if
        // plugin.xml maps the feature to another class.
        plugin = (ZenbelioOrdering) webView.getPluginManager().getPlugin("ZenbelioOrdering");
    }

    @Test
    public void initializeThenOpenRestaurantsViewShowsSeedRestaurants() throws JSONException {
        Results init = new Results();
        assertTrue(exec("initialize", "{env:'TEST',code:'ext-pat-001',parameters:{appName:'OrderingApp'}}", init));
        assertEquals(PluginResult.Status.OK.ordinal(), init.get(0).getStatus());

        Results open = new Results();
        assertTrue(exec("openRestaurantsView", "{code:'ext-pat-001',parameters:{siteId:1}}", open));
        // peek does not consume the intent, so the getNextStartedActivity call below still returns
        // it. The restaurants list is expected to be started with request code 1000.
        assertEquals(1000, shadowOf(host).peekNextStartedActivityForResult().requestCode);
        Intent prepareIntent = shadowOf(host).getNextStartedActivity();
        assertEquals(PrepareSDKActivity.class.getName(), prepareIntent.getComponent().getClassName());

        Activity prepare = Robolectric.buildActivity(PrepareSDKActivity.class, prepareIntent).setup().get();
        // The prepare screen moves on asynchronously; the test polls until it has started the
        // landing screen.
        waitFor(() -> shadowOf(prepare).peekNextStartedActivity() != null);
        Intent landingIntent = shadowOf(prepare).getNextStartedActivity();
        assertEquals(LandingActivity.class.getName(), landingIntent.getComponent().getClassName());

        Activity landing = Robolectric.buildActivity(LandingActivity.class, landingIntent).setup().get();
        // The list fills in after loading, so the test polls for one seed name before reading the
        // whole list.
        waitFor(() -> restaurantNames(landing).contains("Burger Co. Chelsea"));
        List<String> names = restaurantNames(landing);
        // Boolean.getBoolean is true only when the system property start.print is set to "true",
        // so nothing prints by default.
        if (Boolean.getBoolean("start.print")) System.out.println("Cordova openRestaurantsView (siteId 1): " + names);
        assertTrue(names.contains("Burger Co. Midtown"));
        // Nothing is sent back while the SDK screens are still open; results come only through
        // onActivityResult.
        assertTrue(open.isEmpty());
    }

    @Test
    public void unknownActionIsRejected() throws JSONException {
        Results results = new Results();
        // execute returns false for an action the plugin does not handle. The plugin is called
        // directly here, so no INVALID_ACTION result is produced.
        assertFalse(exec("openSomethingElse", "{code:'ext-pat-001',parameters:{siteId:1}}", results));
        assertTrue(results.isEmpty());
    }

    private boolean exec(String action, String arg, CallbackContext callback) throws JSONException {
        return plugin.execute(action, new CordovaArgs(new JSONArray("[" + arg + "]")), callback);
    }

    /** What the plugin sends back to JavaScript, without a web view. */
    static class Results extends CallbackContext {
        /**
         * Every result the plugin sends, in order.
         */
        final List<PluginResult> sent = new ArrayList<>();

        Results() {
            // There is no web view, so the callback id is a fixed label and the web view is null.
            super("callback", null);
        }

        @Override
        public void sendPluginResult(PluginResult result) {
            sent.add(result);
        }

        PluginResult get(int i) {
            return sent.get(i);
        }

        boolean isEmpty() {
            return sent.isEmpty();
        }
    }
}
