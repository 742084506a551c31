/*
 * Follows the PIN-protected deposit flow that the SDK opens for an open table check. The
 * customer's PIN is set on the backend and any saved card is removed. A wrong PIN is then refused,
 * and the right PIN leads to a payment screen reporting no card, whose verify button starts
 * customer setup. The test adds a card through the backend and replies OK to that start. It then
 * enters the PIN again and expects the deposit to be reserved on the new card.
 */
package com.lorlalin.core.features.verification_code;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lorlalin.core.R;
import com.lorlalin.core.TestBackend;
import com.lorlalin.core.core.api.model.Card;
import com.lorlalin.core.core.api.model.Customer;
import com.lorlalin.core.core.api.model.CustomerSetting;
import com.lorlalin.core.features.SamAtTable;
import com.lorlalin.core.features.setup_customer.CustomerSetupActivity;
import com.lorlalin.core.features.verification_code.payment_verification.VerificationPaymentFragment;
import com.lorlalin.core.features.verification_code.views.InputPinView;
import com.lorlalin.core.sdk.ZenbelioSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.Date;

import static com.lorlalin.core.TestBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VerificationCodeJobTest {

    @Test
    public void depositForThePartyIsPreAuthorisedWithTheRightPinOnTheSavedCard() {
        Activity host = SamAtTable.host();
        Customer sam = SamAtTable.app(host).getCustomerManager().getCustomer();
        sam.setSettings(Collections.singletonList(new CustomerSetting("CustomerPIN", "4321")));
        // Blocks until the PIN is stored, so the screen opened below checks against 4321.
        TestBackend.<Customer>result(l -> SamAtTable.app(host).getCustomerManager().updateCustomer(sam, l));
        // With no card on file, the correct PIN leads to the card-failure message.
        SamAtTable.removeSavedCard(host);
        // the seed's open POS check of Chelsea's patio, for a party of 3
        ZenbelioSDK.getInstance().presentVerificationCode(host, 3, new Date(), "hmac-1", SamAtTable.PHONE,
                "BC-CHK-7001", "1", "Burger Co. Chelsea", "41 Tessel Place", null, 11);
        VerificationCodeActivity screen = SamAtTable.open(host, VerificationCodeActivity.class);
        // The note view exists only once the screen's content has loaded.
        waitFor(() -> screen.findViewById(R.id.money_reservation_note) != null);
        // seed PreAuthGuestAmount 50 x party of 3
        assertTrue(text(screen, R.id.money_reservation_note).startsWith("$150.00"));
        assertEquals("Burger Co. Chelsea - 41 Tessel Place", text(screen, R.id.restaurant_name));

        InputPinView pin = screen.findViewById(R.id.input_pin_view);
        // typed as a user would: each digit into the box that has focus, which moves on by itself
        pin.requestFocusOnFirstInput();
        for (char digit : "0000".toCharArray()) ((EditText) pin.findFocus()).append(String.valueOf(digit));
        screen.findViewById(R.id.btn_done).performClick();
        // The PIN check answers asynchronously, so the test waits for a toast before comparing it.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("The PIN is incorrect", ShadowToast.getTextOfLatestToast());

        pin.setPin("4321");
        screen.findViewById(R.id.btn_done).performClick();
        // The right PIN swaps the container to the payment fragment, whose view must exist before
        // its text is read.
        waitFor(() -> shown(screen) instanceof VerificationPaymentFragment && shown(screen).getView() != null);
        assertEquals(screen.getString(R.string.mgn_verification_payment_card_failure), text(screen, R.id.verification_payment_message));
        screen.findViewById(R.id.btn_verify_payment_method).performClick();
        // Verify must start customer setup, and the intent it started is popped here.
        assertEquals(CustomerSetupActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // The card is saved through the payment manager directly instead of by driving the setup
        // screen.
        TestBackend.<Customer>result(l -> SamAtTable.app(host).getPaymentManager().createNewCreditCard(sam.getId(),
                new Card("4111111111111111", 12, 30, "123", "10011", "1 Test Street", "Sam Okafor"), l, null));
        // The reply is matched by the starter intent, so the verification screen takes it as setup
        // finishing with OK and returns to the PIN fragment.
        shadowOf(screen).receiveResult(CustomerSetupActivity.Companion.getStarterIntent(screen), Activity.RESULT_OK, null);
        waitFor(() -> shown(screen) instanceof VerificationCodeFragment && screen.findViewById(R.id.input_pin_view) != null);

        ((InputPinView) screen.findViewById(R.id.input_pin_view)).setPin("4321");
        screen.findViewById(R.id.btn_done).performClick();
        waitFor(() -> shown(screen) instanceof VerificationPaymentFragment && shown(screen).getView() != null);
        assertEquals("Burger Co. Chelsea - 41 Tessel Place", text(screen, R.id.restaurant_name));
        // the deposit the PIN screen named is held
        assertEquals("$150.00 is reserved on your CreditCard ending in 1111.", text(screen, R.id.verification_payment_message));
    }

    private static Fragment shown(VerificationCodeActivity screen) {
        // Returns whichever fragment now fills the container, which the flow swaps between the PIN
        // and payment fragments.
        return screen.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private static String text(Activity screen, int id) {
        // Reads a view's current text; it throws if the id is missing or the view is not a
        // TextView.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
