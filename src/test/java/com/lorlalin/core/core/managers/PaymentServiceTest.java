package com.lorlalin.core.core.managers;

import com.ellaza.asyncrequest.ExecutionStateListener;
import com.ellaza.asyncrequest.ResponseListener;
import com.ellaza.asyncrequest.errors.ResponseError;
import com.lorlalin.core.core.api.model.Amount;
import com.lorlalin.core.core.api.model.Card;
import com.lorlalin.core.core.api.model.Customer;
import com.lorlalin.core.core.api.model.CustomerCard;
import com.lorlalin.core.core.api.model.MaskedCard;
import com.lorlalin.core.core.api.model.PaymentCardBalance;
import com.lorlalin.core.core.api.model.PaymentConvertedUnit;
import com.lorlalin.core.core.api.model.PaymentData;
import com.lorlalin.core.core.api.requests.GenerateCardRequest;
import com.lorlalin.core.core.app.TacitApp;
import com.lorlalin.core.core.managers.handlers.CreditCardChoosenListener;
import com.lorlalin.core.utils.Utils;
import com.lorlalin.core.utils.ui.listeners.OnUserCardsChangedListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import static com.lorlalin.core.core.managers.ManagerCalls.result;
import static com.lorlalin.core.core.managers.ManagerCalls.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PaymentServiceTest {
    private CustomerServiceManager customers;
    private PaymentServiceManager payments;
    private Customer payer;

    @Before
    public void setUp() {
        TacitApp app = ManagerCalls.startApp();
        customers = app.getCustomerManager();
        payments = app.getPaymentManager();
        payer = ManagerCalls.signUp(app, null, "secret9");
    }

    @Test
    public void creditCardIsSavedMaskedAndRemoved() {
        Card expired = new Card("4111111111111111", 1, 20, "123", "10011", "88 Quillon Street", "Robin Payer");
        assertEquals("ERR016", ManagerCalls.<Customer>errorCode(l -> payments.createNewCreditCard(payer.getId(), expired, l, null)));
        saveVisa();
        assertTrue(customers.getCustomer().hasCardInVaultFlag());

        MaskedCard[] masked = result(l -> payments.getMaskedCardByCustomerId(payer.getId(), l));
        assertEquals(1, masked.length);
        assertEquals("Visa", masked[0].getCardType());
        assertEquals("1230", masked[0].getExpDate());
        assertTrue(masked[0].getMaskedPan(), masked[0].getMaskedPan().endsWith("1111") && !masked[0].getMaskedPan().contains("4111"));

        AtomicReference<String> removed = new AtomicReference<>();
        payments.removeCreditCard(customers.getCustomer(), new CreditCardChoosenListener() {
            public void onError(String errorMessage) { removed.set("error " + errorMessage); }
            public void onReload() { }
            public void onRemoved() { removed.set("removed"); }
        });
        waitFor(() -> removed.get() != null);
        assertEquals("removed", removed.get());
        // "no saved card", as GetCustomerCreditCardUseCase and GetPayCheckDataUseCase read it
        assertEquals("ERR016", ManagerCalls.<MaskedCard[]>errorCode(l -> payments.getMaskedCardByCustomerId(payer.getId(), l)));
    }

    @Test
    public void giftCardReloadsAndRefusesSmallReloadAndEmptyTransfer() {
        saveVisa();
        CustomerCard card = newGiftCard(15);
        assertEquals(15, card.getPaymentCardBalance().getTotalAvailableAmount(), 0.001);
        CustomerCard[] mine = result((ResponseListener<CustomerCard[]> l) -> customers.getCustomerCardsWithBalance(payer, l));
        assertEquals(1, mine.length);
        assertEquals("Gift", mine[0].getPaymentCardBalance().getCardType());
        assertEquals(15, mine[0].getPaymentCardBalance().getTotalAvailableAmount(), 0.001);
        Object tooSmall = cardEvent(l -> customers.reloadCustomerCard(null, card, new Amount(5, credit(5)), l));
        assertTrue(String.valueOf(tooSmall), tooSmall instanceof ResponseError);
        PaymentCardBalance reloaded = (PaymentCardBalance) cardEvent(l -> customers.reloadCustomerCard(null, card, new Amount(20, credit(20)), l));
        assertEquals(35, reloaded.getTotalAvailableAmount(), 0.001);

        CustomerCard other = newGiftCard(10);
        PaymentCardBalance moved = result(l -> customers.transferCardBalance(payer.getId(), card.getCardId(), other.getNumber(), new ExecutionStateListener<>(l)));
        assertEquals(45, moved.getTotalAvailableAmount(), 0.001);
        assertNotNull(ManagerCalls.<PaymentCardBalance>errorCode(l -> customers.transferCardBalance(payer.getId(), card.getCardId(), other.getNumber(),
                new ExecutionStateListener<>(l))));
    }

    /** A gift card of the Burger Co. program (10), bought with the saved credit card. */
    private CustomerCard newGiftCard(double amount) {
        PaymentData byCredit = new PaymentData();
        byCredit.setPaymentMethod("Credit");
        return (CustomerCard) cardEvent(l -> customers.generateGiftCard(new GenerateCardRequest(byCredit, "Gift", false, null, amount), 10, l));
    }

    private void saveVisa() {
        Card visa = new Card("4111111111111111", 12, 30, "123", "10011", "88 Quillon Street", "Robin Payer");
        Customer saved = result(l -> payments.createNewCreditCard(payer.getId(), visa, l, null));
        assertTrue(saved.hasCardInVaultFlag());
    }

    private static PaymentConvertedUnit credit(double amount) {
        return new PaymentConvertedUnit("CreditCard", Utils.formatPrice(amount, true), null);
    }

    /** The last card callback's payload of one request: the new balance, the card, or the error. */
    private static Object cardEvent(Consumer<OnUserCardsChangedListener> request) {
        AtomicReference<Object> event = new AtomicReference<>();
        request.accept(new OnUserCardsChangedListener() {
            public void onUserCardsChanged(Customer customer) { }
            public void onUserCardsAdded(Customer customer, CustomerCard addedCard) { event.set(addedCard); }
            public void onUserCardUpdated(CustomerCard card, PaymentCardBalance balance) { }
            public void onUserCardRemoved(CustomerCard card, PaymentCardBalance balance, List<CustomerCard> remainingCards) { }
            public void onUserBalanceChanged(PaymentCardBalance balance) { event.set(balance); }
            public void onError(ResponseError error) { event.set(error); }
        });
        waitFor(() -> event.get() != null);
        return event.get();
    }
}
