package com.lorlalin.core.features;

import android.app.Activity;

import com.ellaza.asyncrequest.config.ConfigLoader;
import com.lorlalin.core.TestBackend;
import com.lorlalin.core.core.api.model.Customer;
import com.lorlalin.core.core.api.model.TableOrder;
import com.lorlalin.core.core.app.TacitApp;
import com.lorlalin.core.core.managers.handlers.CreditCardChoosenListener;
import com.lorlalin.core.features.menu.MenuFlow;
import com.lorlalin.core.sdk.CustomerAppConfig;
import com.lorlalin.core.sdk.MGNEnvironment;
import com.lorlalin.core.sdk.MGNSampleSDKActivity;
import com.lorlalin.core.sdk.SdkStartTest;
import com.lorlalin.core.sdk.ZenbelioConfig;
import com.lorlalin.core.sdk.ZenbelioSDK;
import com.lorlalin.core.sdk.landing.LandingActivity;
import com.lorlalin.core.sdk.prepare.PrepareSDKActivity;

import org.robolectric.Robolectric;

import java.util.concurrent.atomic.AtomicBoolean;

import static com.lorlalin.core.TestBackend.waitFor;
import static org.robolectric.Shadows.shadowOf;

/**
 * The SDK host signed in as the seed owner Sam (phone 2125550188), whose PIN and card the pay-at-table jobs change; and the
 * way from any SDK host's launcher through PrepareSDKActivity to its first screen.
 */
public final class SamAtTable {
    public static final String PHONE = "2125550188";

    private SamAtTable() {
    }

    /** The sample host, its SDK re-initialised with Sam's external token, and Sam signed in. */
    public static Activity host() {
        TestBackend.connectServices("sam-at-table");
        Activity host = Robolectric.buildActivity(MGNSampleSDKActivity.class).setup().get();
        shadowOf(host).getNextStartedActivity();
        String appName = ConfigLoader.getInstance().loadConfig(host, "config/test.test.config.properties").getProperty("client_app_name");
        ZenbelioSDK.initialize(new ZenbelioConfig.Builder(host).appConfig(new CustomerAppConfig(MGNEnvironment.TEST, "ext-sam-002", appName)).build());
        waitFor(app(host).getCustomerManager()::isInitialized); // the app's own start-up sign-in first
        TestBackend.<Customer>result(l -> app(host).getCustomerManager().loginCustomer("ext-sam-002", l));
        return host;
    }

    public static TacitApp app(Activity activity) {
        return TacitApp.getInstance(activity);
    }

    /** Follows the launcher's intent through PrepareSDKActivity to the job's first screen. */
    public static <A extends Activity> A open(Activity host, Class<A> screen) {
        Activity prepare = Robolectric.buildActivity(PrepareSDKActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        return MenuFlow.next(prepare, screen);
    }

    /** The landing screen the launcher opens, once it lists restaurants, with the screens it started on its own taken. */
    public static LandingActivity openLanding(Activity host) {
        LandingActivity landing = open(host, LandingActivity.class);
        waitFor(() -> !SdkStartTest.restaurantNames(landing).isEmpty());
        while (shadowOf(landing).getNextStartedActivity() != null) { }
        return landing;
    }

    /** The open check of a table at restaurant 1, Sam seated at it. */
    public static TableOrder tableCheck(Activity host, String table) {
        return TestBackend.<TableOrder>result(l -> app(host).getOrderManager().createSeating(1, table, null, l));
    }

    /** Removes the signed-in customer's saved card. */
    public static void removeSavedCard(Activity host) {
        Customer sam = app(host).getCustomerManager().getCustomer();
        AtomicBoolean done = new AtomicBoolean();
        app(host).getPaymentManager().removeCreditCard(sam, new CreditCardChoosenListener() {
            public void onError(String errorMessage) { done.set(true); }
            public void onReload() { }
            public void onRemoved() { done.set(true); }
        });
        waitFor(done::get);
    }
}
