package com.lorlalin.core.sdk;

import android.app.Activity;
import android.content.Intent;

import com.ellaza.asyncrequest.Response;
import com.lorlalin.core.core.api.model.Card;
import com.lorlalin.core.core.api.model.Customer;
import com.lorlalin.core.core.app.TacitApp;
import com.lorlalin.core.core.managers.CustomerServiceManager;
import com.lorlalin.core.core.managers.handlers.CreditCardChoosenListener;
import com.lorlalin.core.sdk.prepare.PrepareSDKActivity;

import org.robolectric.Robolectric;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import static com.lorlalin.core.sdk.SdkStartTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The SDK host (token ext-pat-001), pat signed in with a chosen vault state, and a launcher run through PrepareSDKActivity. */
public final class SdkCardFlow {

    public final Activity host;
    public Activity prepare;

    public SdkCardFlow(boolean cardInVault) {
        SdkStartTest.startBackendAndServices();
        host = Robolectric.buildActivity(MGNSampleSDKActivity.class).setup().get();
        shadowOf(host).getNextStartedActivity();
        TacitApp app = TacitApp.getInstance(host);
        CustomerServiceManager customers = app.getCustomerManager();
        waitFor(customers::isInitialized);
        AtomicReference<Response<Customer>> login = new AtomicReference<>();
        customers.loginCustomer("ext-pat-001", (c, r) -> login.set(r));
        waitFor(() -> login.get() != null);
        Customer pat = customers.getCustomer();
        assertEquals("pat@example.com", pat.getEmail());
        AtomicBoolean done = new AtomicBoolean();
        if (cardInVault && !pat.hasCardInVaultFlag()) {
            Card visa = new Card("4111111111111111", 12, 30, "123", "10011", "88 Quillon Street", "Pat Rivera");
            app.getPaymentManager().createNewCreditCard(pat.getId(), visa, (c, r) -> done.set(true), null);
        } else if (!cardInVault && pat.hasCardInVaultFlag()) {
            app.getPaymentManager().removeCreditCard(pat, new CreditCardChoosenListener() {
                public void onReload() { }
                public void onRemoved() { done.set(true); }
                public void onError(String s) { done.set(true); }
            });
        } else {
            done.set(true);
        }
        waitFor(done::get);
        assertEquals(cardInVault, customers.getCustomer().hasCardInVaultFlag());
    }

    /** Runs one launcher and starts the PrepareSDKActivity it asks for. */
    public SdkCardFlow present(Consumer<ZenbelioSDK> launcher) {
        launcher.accept(ZenbelioSDK.getInstance());
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(PrepareSDKActivity.class.getName(), intent.getComponent().getClassName());
        prepare = Robolectric.buildActivity(PrepareSDKActivity.class, intent).setup().get();
        return this;
    }

    /** Waits for the screen that {@code from} starts, checks its class and builds it. */
    public static <T extends Activity> T next(Activity from, Class<T> cls) {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }
}
