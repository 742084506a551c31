package com.lorlalin.core.core.managers;

import android.app.Application;
import android.os.Looper;

import com.ellaza.asyncrequest.Response;
import com.ellaza.asyncrequest.ResponseListener;
import com.lorlalin.core.TestBackend;
import com.lorlalin.core.core.api.model.Customer;
import com.lorlalin.core.core.app.TacitApp;
import com.lorlalin.core.core.managers.errors.ApiError;
import com.lorlalin.core.utils.Utils;

import org.robolectric.RuntimeEnvironment;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Starts the app against the test backend and waits for manager callbacks. */
final class ManagerCalls {
    private ManagerCalls() {
    }

    /** A fresh app whose start-up (guest customer, then client-app settings) has finished. */
    static TacitApp startApp() {
        TestBackend.connectServices("manager-calls");
        Application context = RuntimeEnvironment.getApplication();
        TacitApp app = TacitApp.getInstance(context);
        Customer guest = result(l -> app.getCustomerManager().getLoadedCustomer(l));
        assertTrue(guest.isGuest());
        waitFor(() -> app.getCustomerManager().getState() == BaseManager.MANAGER_STATE_INITIALIZED);
        return app;
    }

    /** Signs up an account of its own (its password is the PIN), so a test's cards touch no seeded account. */
    static Customer signUp(TacitApp app, String phone, String pin) {
        Customer fresh = new Customer();
        fresh.setEmail("payer-" + UUID.randomUUID().toString().substring(0, 8) + "@example.com");
        fresh.setFirst("Robin");
        fresh.setLast("Payer");
        fresh.setPhone(phone);
        fresh.setPassword(Utils.getMD5EncryptedString(pin));
        Customer signedUp = result(l -> app.getCustomerManager().signUp(fresh, l));
        assertFalse(signedUp.isGuest());
        return signedUp;
    }

    static <T> Response<T> call(Consumer<ResponseListener<T>> request) {
        AtomicReference<Response<T>> box = new AtomicReference<>();
        request.accept((context, response) -> box.compareAndSet(null, response));
        waitFor(() -> box.get() != null);
        return box.get();
    }

    static <T> T result(Consumer<ResponseListener<T>> request) {
        Response<T> response = call(request);
        if (!response.hasResult()) throw new AssertionError("no result", response.getError());
        return response.getResult();
    }

    /** The ApiError code of a call that must fail. */
    static <T> String errorCode(Consumer<ResponseListener<T>> request) {
        Response<T> response = call(request);
        assertTrue("expected an ApiError, got " + response.getError(), response.getError() instanceof ApiError);
        return ((ApiError) response.getError()).getCode();
    }

    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
