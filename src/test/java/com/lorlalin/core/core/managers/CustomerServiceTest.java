package com.lorlalin.core.core.managers;

import com.ellaza.asyncrequest.Response;
import com.lorlalin.core.TestBackend;
import com.lorlalin.core.core.api.model.Customer;
import com.lorlalin.core.core.api.model.CustomerMembership;
import com.lorlalin.core.core.app.TacitApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.concurrent.atomic.AtomicReference;

import static com.lorlalin.core.TestBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

/** The signed-in customer is kept on the device: a restarted app loads it back by its stored token. */
@RunWith(RobolectricTestRunner.class)
public class CustomerServiceTest {

    @Test
    public void signedInCustomerSurvivesARestart() {
        TestBackend.connectServices("customer-service");
        CustomerServiceManager customers = TacitApp.getInstance(RuntimeEnvironment.getApplication()).getCustomerManager();
        waitFor(customers::isInitialized);
        Customer owner = TestBackend.result(l -> customers.loginCustomer("ext-sam-002", l));
        waitFor(() -> storedId(customers) == owner.getId());

        TacitApp.setInstance(null);
        CustomerServiceManager restarted = TacitApp.getInstance(RuntimeEnvironment.getApplication()).getCustomerManager();
        waitFor(restarted::isInitialized);
        assertEquals(owner.getId(), restarted.getCustomer().getId());
        assertFalse(restarted.getCustomer().isGuest());
    }

    /** A guest request refused for a stale key is re-sent for the recreated guest: the caller's result is the re-sent one's answer, as its listener's is. */
    @Test
    public void resentGuestRequestAnswersTheCallersResult() {
        TestBackend.connectServices("customer-service-guest");
        CustomerServiceManager customers = TacitApp.getInstance(RuntimeEnvironment.getApplication()).getCustomerManager();
        waitFor(customers::isInitialized);
        customers.getCustomer().setToken("stale-guest-token");
        AtomicReference<Response<CustomerMembership[]>> heard = new AtomicReference<>(), returned = new AtomicReference<>();
        customers.deleteMembership(customers.getCustomer(), 1, (context, response) -> heard.set(response), null)
                .addListener((context, response) -> returned.set(response));
        waitFor(() -> heard.get() != null && returned.get() != null);
        assertSame(heard.get(), returned.get());
    }

    /** The customer id in the stored state file, read without the manager (whose reads write the file again). */
    private static int storedId(CustomerServiceManager customers) {
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(customers.mCustomerStateManager.getCustomerStateFile()))) {
            return Customer.restoreCustomer(in.readObject()).getId();
        } catch (Exception partlyWritten) {
            return -1;
        }
    }
}
