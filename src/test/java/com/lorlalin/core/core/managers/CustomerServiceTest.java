package com.lorlalin.core.core.managers;

import com.lorlalin.core.core.api.model.Customer;
import com.lorlalin.core.core.api.model.RestaurantEntry;
import com.lorlalin.core.core.app.TacitApp;
import com.lorlalin.core.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.lorlalin.core.core.managers.ManagerCalls.result;
import static com.lorlalin.core.core.managers.ManagerCalls.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CustomerServiceTest {
    private TacitApp app;
    private CustomerServiceManager customers;

    @Before
    public void setUp() {
        app = ManagerCalls.startApp();
        customers = app.getCustomerManager();
    }

    @Test
    public void guestSignsUpThenSignsInWithEmailAndMd5PasswordAndEditsProfile() {
        Customer guest = customers.getCustomer();
        assertTrue(guest.isGuest());
        assertNotNull(guest.getToken());
        Customer account = ManagerCalls.signUp(app, null, "secret9");
        assertTrue(ManagerCalls.<Customer>result(l -> customers.logout(l)).isGuest());

        Customer wrong = new Customer();
        wrong.setEmail(account.getEmail());
        wrong.setPassword(Utils.getMD5EncryptedString("not-it"));
        assertNotNull(ManagerCalls.<Customer>errorCode(l -> customers.loginCustomer(wrong, l)));
        assertTrue(customers.getCustomer().isGuest());

        Customer login = new Customer();
        login.setEmail(account.getEmail());
        login.setPassword(Utils.getMD5EncryptedString("secret9"));
        Customer me = result(l -> customers.loginCustomer(login, l));
        assertFalse(me.isGuest());
        assertEquals(account.getId(), me.getId());
        assertEquals("Robin", me.getFirst());
        assertNotEquals(guest.getToken(), me.getToken());
        assertSame(me, customers.getCustomer());

        me.setMiddle("Quinn");
        Customer updated = result(l -> customers.updateCustomer(me, l));
        assertEquals("Quinn", updated.getMiddle());
        assertEquals("Robin", updated.getFirst());
        assertEquals("Quinn", customers.getCustomer().getMiddle());
    }

    @Test
    public void hostTokenSignsInOwnerWhoSurvivesRestartUntilLogout() {
        assertNotNull(ManagerCalls.<Customer>errorCode(l -> customers.loginCustomer("no-such-token", l)));

        Customer owner = result(l -> customers.loginCustomer("ext-sam-002", l));
        assertEquals("owner@example.com", owner.getEmail());
        assertFalse(owner.isGuest());
        assertFalse(owner.getRestaurantEntries().isEmpty());
        for (RestaurantEntry entry : owner.getRestaurantEntries()) assertNotNull(entry.getName());

        // a restart finds the stored session and reloads the customer by its token
        waitFor(() -> customers.mCustomerStateManager.restoreCustomerState().getId() == owner.getId());
        long settle = System.currentTimeMillis() + 300;
        waitFor(() -> System.currentTimeMillis() > settle);
        TacitApp.setInstance(null);
        TacitApp restarted = TacitApp.getInstance(RuntimeEnvironment.getApplication());
        customers = restarted.getCustomerManager();
        waitFor(() -> customers.getState() == BaseManager.MANAGER_STATE_INITIALIZED);
        assertEquals(owner.getId(), customers.getCustomer().getId());
        assertFalse(customers.getCustomer().isGuest());

        Customer after = result(l -> customers.logout(l));
        assertTrue(after.isGuest());
        assertNotEquals(owner.getId(), after.getId());
        assertTrue(customers.getCustomer().isGuest());
    }
}
