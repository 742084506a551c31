package com.lorlalin.core.core.managers;

import com.lorlalin.core.core.api.model.Card;
import com.lorlalin.core.core.api.model.Customer;
import com.lorlalin.core.core.api.model.CustomerSeating;
import com.lorlalin.core.core.api.model.CustomerSetting;
import com.lorlalin.core.core.api.model.GetOrderByCheckIdRequest;
import com.lorlalin.core.core.api.model.MenuItemDetails;
import com.lorlalin.core.core.api.model.OrderMenuItem;
import com.lorlalin.core.core.api.model.PaymentData;
import com.lorlalin.core.core.api.model.Restaurant;
import com.lorlalin.core.core.api.model.TableOrder;
import com.lorlalin.core.core.api.model.VerifyPinRequest;
import com.lorlalin.core.core.api.model.VerifyPinResponse;
import com.lorlalin.core.core.api.requests.PayCheckRequest;
import com.lorlalin.core.core.app.TacitApp;
import com.lorlalin.core.core.exception.Failure;
import com.lorlalin.core.core.interactor.UseCase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import static com.lorlalin.core.core.managers.ManagerCalls.result;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PayAtTableServiceTest {
    @Test
    public void guestLoadsTableCheckByPhoneThenPaysItAfterPin() {
        TacitApp app = ManagerCalls.startApp();
        OrderServiceManager orders = app.getOrderManager();
        JustLeaveService justLeave = app.getJustLeaveService();
        String phone = "646" + (1000000 + new Random().nextInt(9000000));
        Customer payer = ManagerCalls.signUp(app, phone, "secret9");
        payer.setSettings(Collections.singletonList(new CustomerSetting("CustomerPIN", "4321"))); // as customer setup saves it
        ManagerCalls.<Customer>result(l -> app.getCustomerManager().updateCustomer(payer, l));
        Card visa = new Card("4111111111111111", 12, 30, "123", "10011", "88 Quillon Street", "Robin Payer");
        ManagerCalls.<Customer>result(l -> app.getPaymentManager().createNewCreditCard(payer.getId(), visa, l, null));

        Restaurant chelsea = result(l -> app.getRestaurantManager().loadRestaurantDetail(1, l));
        TableOrder seated = result(l -> orders.createSeating(1, "T3", null, l));
        CustomerSeating seat = seated.getCustomerSeating(payer.getId(), null);
        MenuItemDetails burger = result(l -> app.getRestaurantManager().loadMenuItemDetails(chelsea, 1003, l));
        TableOrder open = result(l -> orders.addItemsToTableOrder(chelsea, seated.getId(), seat.getId(),
                Collections.singletonList(new OrderMenuItem(burger, 1)), l));
        String checkId = String.valueOf(open.getId());
        float due = open.getTableCheck().getOutAmount();
        assertTrue(due >= 9.75f);

        TableOrder loaded = result(l -> justLeave.getOrder(phone, checkId, new GetOrderByCheckIdRequest("20261216", "1", "tkn"), l));
        assertEquals(open.getId(), loaded.getId());
        assertEquals(due, loaded.getTableCheck().getOutAmount(), 0.001);

        String paymentId = UUID.randomUUID().toString();
        VerifyPinRequest wrongPin = pinRequest(checkId, paymentId, "0000");
        assertTrue(PayAtTableServiceTest.<VerifyPinResponse>outcome(c -> justLeave.verifyPinAndPreAuth(due, phone, wrongPin, c)) instanceof JustLeaveService.IncorrectPinCodeError);
        VerifyPinResponse preAuth = (VerifyPinResponse) PayAtTableServiceTest.<VerifyPinResponse>outcome(c -> justLeave.verifyPinAndPreAuth(due, phone, pinRequest(checkId, paymentId, "4321"), c));
        assertEquals("1111", preAuth.getCardFourDigits());
        assertEquals(50, preAuth.getAmount(), 0.001); // the seed's PreAuthGuestAmount for the one guest seated

        PaymentData payment = new PaymentData("Credit", paymentId, 2, loaded.getTableCheck().getTotalAmount(), loaded.getTableCheck().getTableCheckTaxes());
        PayCheckRequest pay = new PayCheckRequest(paymentId, "20261216", checkId, "1", "tkn", payment);
        TableOrder paid = (TableOrder) PayAtTableServiceTest.<TableOrder>outcome(c -> justLeave.payCheck(payer.getId(), 1, phone, pay, c));
        assertEquals("Closed", paid.getOrderStatus());
        assertEquals(0, paid.getTableCheck().getOutAmount(), 0.001);
        assertEquals(2, paid.getTableCheck().getTipsAmount(), 0.001);
        assertTrue(PayAtTableServiceTest.<TableOrder>outcome(c -> justLeave.payCheck(payer.getId(), 1, phone, pay, c)) instanceof JustLeaveService.ServerError);
    }

    private static VerifyPinRequest pinRequest(String checkId, String paymentId, String pin) {
        VerifyPinRequest request = new VerifyPinRequest();
        request.setCheckId(checkId);
        request.setExternalPaymentId(paymentId);
        request.setLocationId("1");
        request.setBusinessDate("20261216");
        request.setHmacToken("tkn");
        request.setPin(pin);
        return request;
    }

    /** The loaded value, or the Failure, a JustLeave call reports. */
    private static <T> Object outcome(Consumer<UseCase.Callback<T>> call) {
        AtomicReference<Object> out = new AtomicReference<>();
        call.accept(new UseCase.Callback<T>() {
            public void onDataLoaded(T value) { out.set(value); }
            public void onDataNotAvailable(Failure failure) { out.set(failure); }
        });
        ManagerCalls.waitFor(() -> out.get() != null);
        return out.get();
    }
}
