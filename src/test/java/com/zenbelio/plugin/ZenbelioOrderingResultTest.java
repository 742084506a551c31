/*
 * Tests the path back from the ordering screens to JavaScript. setUp builds a Robolectric host
 * activity, wraps it in a bare CordovaInterfaceImpl and runs the plugin's initialize action. Each
 * test then calls openRestaurantView and opens the PrepareSDKActivity the host started. It drives
 * that screen to a result by hand and passes the result to cordova.onActivityResult. Last, it
 * checks that the callback context captured from openRestaurantView got exactly one message: an OK
 * message with the order JSON and the caller's code, or an ERROR message with the SDK's code and
 * message.
 */
package com.zenbelio.plugin;

import android.app.Activity;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.lorlalin.core.core.api.model.TableOrder;
import com.lorlalin.core.sdk.MGNSampleSDKBaseActivity;
import com.lorlalin.core.sdk.app.SDKError;
import com.lorlalin.core.sdk.prepare.PrepareSDKActivity;
import com.zenbelio.plugin.ZenbelioOrderingStartTest.Results;

import org.apache.cordova.CordovaArgs;
import org.apache.cordova.CordovaInterfaceImpl;
import org.apache.cordova.CordovaPreferences;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.lorlalin.core.TestBackend.connectServices;
import static com.lorlalin.core.TestBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** onActivityResult: what a finished SDK screen hands back reaches JavaScript through Cordova. */
@RunWith(RobolectricTestRunner.class)
public class ZenbelioOrderingResultTest {

    /** A placed order as the backend sends it, which the receipt screen hands back to the SDK. */
    private static final String ORDER = "{Id:41,POSOrderId:'P-41',OrderStatus:'SubmittedSuccess',OrderType:'TakeOutOrder',"
            + "PickUpTime:'/Date(1700000000000-0500)/',PartySize:1,Restaurant:{Id:2,Name:'Burger Co. Chelsea'},"
            + "CustomerSeatings:[{Id:7,Seat:'1',TableOrderID:41,CustomerId:1,RestaurantId:2}],TableChecks:[]}";

    private AppCompatActivity host;
    private CordovaInterfaceImpl cordova;
    private ZenbelioOrdering plugin;

    @Before
    public void setUp() throws JSONException {
        connectServices("zenbelio-ordering-result");
        host = Robolectric.buildActivity(MGNSampleSDKBaseActivity.class).setup().get();
        cordova = new CordovaInterfaceImpl(host);
        plugin = new ZenbelioOrdering();
        // The plugin is wired directly, with a null web view and default preferences and without
        // plugin.xml. Its results therefore reach only the Results objects passed to exec.
        plugin.privateInitialize("ZenbelioOrdering", cordova, null, new CordovaPreferences());
        // Only the return value of initialize is checked here; the messages it sends go to a
        // throwaway Results.
        assertTrue(exec("initialize", ZenbelioOrderingActionsTest.INIT, new Results()));
    }

    @Test
    public void finishedOrderGoesBackAsJsonWithTheCallersCode() throws JSONException {
        Results open = new Results();
        // The code 'txn-77' given here is what the finished order must carry back in its "Code"
        // field.
        assertTrue(exec("openRestaurantView", "{code:'txn-77',parameters:{siteId:1,restaurantId:2}}", open));
        Activity prepare = prepare();
        // The prepare screen starts its next activity asynchronously, so the test polls until an
        // intent is queued before taking it.
        waitFor(() -> shadowOf(prepare).peekNextStartedActivity() != null);
        Intent details = shadowOf(prepare).getNextStartedActivity();
        // This plays the started screen finishing with result code 233 and a TableOrder extra.
        // PrepareSDKActivity then sets its own result, which the next line reads from the shadow.
        // The cast picks the Parcelable overload of putExtra.
        shadowOf(prepare).receiveResult(details, 233, new Intent().putExtra(PrepareSDKActivity.EXTRA_TABLE_ORDER, (Parcelable) parcelled(ORDER)));
        // CordovaInterfaceImpl returns true when it hands the result to a plugin that registered
        // for one. The result code and intent are whatever PrepareSDKActivity passed to setResult.
        assertTrue(cordova.onActivityResult(1001, shadowOf(prepare).getResultCode(), shadowOf(prepare).getResultIntent()));

        // Results records every message, so a size of 1 shows the plugin answered once.
        assertEquals(1, open.sent.size());
        // PluginResult.getStatus returns an int, hence the comparison with the enum's ordinal.
        assertEquals(PluginResult.Status.OK.ordinal(), open.get(0).getStatus());
        JSONObject order = new JSONObject(open.get(0).getMessage());
        assertEquals("txn-77", order.getString("Code"));
        // Values traced from ORDER: Id 41, POSOrderId 'P-41' and the restaurant name survive Gson,
        // the parcel round trip, the intent and the plugin's JSON encoding.
        assertEquals(41, order.getInt("Id"));
        assertEquals("P-41", order.getString("POSOrderId"));
        assertEquals("TakeOutOrder", order.getString("OrderType"));
        assertEquals("Burger Co. Chelsea", order.getJSONObject("Restaurant").getString("Name"));
        assertEquals("1", order.getJSONArray("CustomerSeatings").getJSONObject(0).getString("Seat"));
    }

    @Test
    public void sdkErrorGoesBackAsErrorJson() throws JSONException {
        Results open = new Results();
        // The call is the same as above except for restaurantId 999. Here the prepare screen is
        // expected to finish by itself instead of starting another screen.
        assertTrue(exec("openRestaurantView", "{code:'txn-77',parameters:{siteId:1,restaurantId:999}}", open));
        Activity prepare = prepare();
        // There is no next screen to wait for here, so the test polls until the activity is
        // finishing and its result is set.
        waitFor(prepare::isFinishing);
        assertTrue(cordova.onActivityResult(1001, shadowOf(prepare).getResultCode(), shadowOf(prepare).getResultIntent()));

        assertEquals(1, open.sent.size());
        assertEquals(PluginResult.Status.ERROR.ordinal(), open.get(0).getStatus());
        JSONObject error = new JSONObject(open.get(0).getMessage());
        assertEquals(SDKError.MGN_ERROR_CODE_INCORRECT_CREDENTIALS_CODE, error.getInt("Code"));
        assertEquals(SDKError.MGN_ERROR_CODE_INCORRECT_CREDENTIALS_MSG, error.getString("Message"));
    }

    private Activity prepare() {
        // getNextStartedActivity consumes the queued intent, so each test calls this once, right
        // after the open action.
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(PrepareSDKActivity.class.getName(), intent.getComponent().getClassName());
        // The activity is built from the host's own intent, so it sees the extras the plugin put
        // there.
        return Robolectric.buildActivity(PrepareSDKActivity.class, intent).setup().get();
    }

    private static TableOrder parcelled(String json) {
        Parcel parcel = Parcel.obtain();
        // Gson parses leniently here, which lets ORDER use unquoted keys and single quotes.
        new Gson().fromJson(json, TableOrder.class).writeToParcel(parcel, 0);
        // The parcel is rewound to 0 before reading. Without this, createFromParcel would start
        // reading after the written data.
        parcel.setDataPosition(0);
        // The order handed back is one rebuilt by TableOrder's own CREATOR, as a real screen's
        // result would arrive.
        return TableOrder.CREATOR.createFromParcel(parcel);
    }

    private boolean exec(String action, String arg, Results callback) throws JSONException {
        // The single argument object is wrapped in a JSON array, so the plugin finds it at index
        // 0. org.json accepts the unquoted keys and single quotes used in the tests.
        return plugin.execute(action, new CordovaArgs(new JSONArray("[" + arg + "]")), callback);
    }
}
