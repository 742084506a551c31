/*
 * Shared fixture for SDK card tests. The constructor connects the backend, builds the sample SDK
 * host, signs in ext-pat-001 and brings the saved-card flag to the requested state. present then
 * runs one ZenbelioSDK call and builds the PrepareSDKActivity it launched into prepare, which
 * stays null until present is called.
 */
package com.lorlalin.core.sdk;

import android.app.Activity;
import android.content.Intent;

import com.lorlalin.core.TestBackend;
import com.lorlalin.core.core.api.model.Customer;
import com.lorlalin.core.core.app.TacitApp;
import com.lorlalin.core.core.managers.CustomerServiceManager;
import com.lorlalin.core.features.SamAtTable;
import com.lorlalin.core.features.order.CheckoutFlow;
import com.lorlalin.core.sdk.prepare.PrepareSDKActivity;

import org.robolectric.Robolectric;

import java.util.function.Consumer;

import static com.lorlalin.core.TestBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The SDK host (token ext-pat-001), pat signed in with a chosen vault state, and a launcher run through PrepareSDKActivity. */
public final class SdkCardFlow {

    public final Activity host;
    public Activity prepare;

    public SdkCardFlow(boolean cardInVault) {
        TestBackend.connectServices("sdk-card-flow");
        host = Robolectric.buildActivity(MGNSampleSDKActivity.class).setup().get();
        // Takes the activity the host starts on creation off the queue, so present reads the SDK's
        // launch rather than that one.
        shadowOf(host).getNextStartedActivity();
        TacitApp app = TacitApp.getInstance(host);
        CustomerServiceManager customers = app.getCustomerManager();
        waitFor(customers::isInitialized);
        Customer pat = TestBackend.result(l -> customers.loginCustomer("ext-pat-001", l));
        assertEquals("pat@example.com", pat.getEmail());
        // Only a mismatch changes anything: a card is saved when wanted but absent, and removed
        // when present but unwanted. The assertion then checks the manager's current customer.
        if (cardInVault && !pat.hasCardInVaultFlag()) CheckoutFlow.saveCard(app, pat.getId());
        if (!cardInVault && pat.hasCardInVaultFlag()) SamAtTable.removeSavedCard(host);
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
}
