package com.lorlalin.core.features;

import android.app.Activity;
import android.content.Intent;

import com.ellaza.asyncrequest.Response;
import com.ellaza.asyncrequest.ResponseListener;
import com.ellaza.asyncrequest.config.ConfigLoader;
import com.lorlalin.core.core.api.model.Customer;
import com.lorlalin.core.core.api.model.TableOrder;
import com.lorlalin.core.core.app.TacitApp;
import com.lorlalin.core.core.managers.handlers.CreditCardChoosenListener;
import com.lorlalin.core.features.data.CustomerRepository;
import com.lorlalin.core.sdk.CustomerAppConfig;
import com.lorlalin.core.sdk.MGNEnvironment;
import com.lorlalin.core.sdk.MGNSampleSDKActivity;
import com.lorlalin.core.sdk.SdkStartTest;
import com.lorlalin.core.sdk.ZenbelioConfig;
import com.lorlalin.core.sdk.ZenbelioSDK;
import com.lorlalin.core.sdk.prepare.PrepareSDKActivity;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The SDK host signed in as the seed owner Sam (phone 2125550188), whose PIN and card the pay-at-table jobs change. */
public final class SamAtTable {
    public static final String PHONE = "2125550188";

    private SamAtTable() {
    }

    /** The sample host, its SDK re-initialised with Sam's external token, and Sam signed in. */
    public static Activity host() {
        SdkStartTest.startBackendAndServices();
        dropStatic(ViewModelFactory.class);
        dropStatic(CustomerRepository.class);
        Activity host = Robolectric.buildActivity(MGNSampleSDKActivity.class).setup().get();
        shadowOf(host).getNextStartedActivity();
        String appName = ConfigLoader.getInstance().loadConfig(host, "config/test.test.config.properties").getProperty("client_app_name");
        ZenbelioSDK.initialize(new ZenbelioConfig.Builder(host).appConfig(new CustomerAppConfig(MGNEnvironment.TEST, "ext-sam-002", appName)).build());
        SamAtTable.<Customer>result(l -> app(host).getCustomerManager().loginCustomer("ext-sam-002", l));
        return host;
    }

    /** The screens' view-model factory and customer repository outlive the app of an earlier test. */
    private static void dropStatic(Class<?> singleton) {
        try {
            Field instance = singleton.getDeclaredField("INSTANCE");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    public static TacitApp app(Activity activity) {
        return TacitApp.getInstance(activity);
    }

    /** Follows the launcher's intent through PrepareSDKActivity to the job's first screen. */
    public static <A extends Activity> A open(Activity host, Class<A> screen) {
        Intent prepareIntent = shadowOf(host).getNextStartedActivity();
        Activity prepare = Robolectric.buildActivity(PrepareSDKActivity.class, prepareIntent).setup().get();
        SdkStartTest.waitFor(() -> shadowOf(prepare).peekNextStartedActivity() != null);
        Intent intent = shadowOf(prepare).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The open check of a table at restaurant 1, Sam seated at it. */
    public static TableOrder tableCheck(Activity host, String table) {
        return SamAtTable.<TableOrder>result(l -> app(host).getOrderManager().createSeating(1, table, null, l));
    }

    public static void removeSavedCard(Activity host) {
        Customer sam = app(host).getCustomerManager().getCustomer();
        AtomicBoolean done = new AtomicBoolean();
        app(host).getPaymentManager().removeCreditCard(sam, new CreditCardChoosenListener() {
            public void onError(String errorMessage) { done.set(true); }
            public void onReload() { }
            public void onRemoved() { done.set(true); }
        });
        SdkStartTest.waitFor(done::get);
    }

    public static <T> T result(Consumer<ResponseListener<T>> request) {
        AtomicReference<Response<T>> box = new AtomicReference<>();
        request.accept((context, response) -> box.compareAndSet(null, response));
        SdkStartTest.waitFor(() -> box.get() != null);
        if (!box.get().hasResult()) throw new AssertionError("no result", box.get().getError());
        return box.get().getResult();
    }
}
