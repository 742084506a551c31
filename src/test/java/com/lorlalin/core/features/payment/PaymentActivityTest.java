/*
 * Checks the card screen the SDK opens for picking a credit card. With no card, the empty layout
 * shows. Tapping it starts the card entry screen, and the test returns a typed card as that
 * screen's result. The card then shows masked with its expiry, and the customer's vault flag is
 * set. Deleting it brings back the empty layout, clears the flag and sets the deleted-card result
 * code.
 */
package com.lorlalin.core.features.payment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lorlalin.core.R;
import com.lorlalin.core.core.app.TacitApp;
import com.lorlalin.core.features.menu.MenuFlow;
import com.lorlalin.core.old.activities.cardio.DataEntryActivity;
import com.lorlalin.core.sdk.SdkCardFlow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.card.payment.CreditCard;

import static com.lorlalin.core.TestBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PaymentActivityTest {

    @Test
    public void cardIsAddedThroughEntryScreenShownMaskedAndRemoved() {
        SdkCardFlow flow = new SdkCardFlow(false);
        flow.present(sdk -> sdk.presentCreditCardSelect(flow.host, 1, 3));
        PaymentActivity payment = MenuFlow.next(flow.prepare, PaymentActivity.class);
        // The screen loads cards asynchronously; the empty layout shows once none are found.
        waitFor(() -> payment.findViewById(R.id.no_credit_card_layout).getVisibility() == View.VISIBLE);

        payment.findViewById(R.id.no_credit_card_layout).performClick();
        waitFor(() -> shadowOf(payment).peekNextStartedActivity() != null);
        Intent entry = shadowOf(payment).getNextStartedActivity();
        assertEquals(DataEntryActivity.class.getName(), entry.getComponent().getClassName());
        CreditCard typed = new CreditCard("5555555555554444", 4, 2031, "123", "10011", "Pat Rivera");
        // Robolectric does not run the entry screen, so its result is handed back by hand with the
        // typed card as the scan-result extra.
        shadowOf(payment).receiveResult(entry, Activity.RESULT_OK, new Intent().putExtra(DataEntryActivity.EXTRA_SCAN_RESULT, typed));

        TextView number = payment.findViewById(R.id.credit_card_number);
        waitFor(() -> payment.findViewById(R.id.credit_card_layout).getVisibility() == View.VISIBLE && number.length() > 0);
        // Only the last four digits, 4444, are shown.
        assertEquals("XXXX XXXX XXXX 4444", number.getText().toString());
        // Month 4 and year 2031 show as 04/31.
        assertEquals("04/31", ((TextView) payment.findViewById(R.id.credit_card_exp_date)).getText().toString());
        assertEquals(true, TacitApp.getInstance(payment).getCustomerManager().getCustomer().hasCardInVaultFlag());

        payment.findViewById(R.id.delete_credit).performClick();
        waitFor(() -> payment.findViewById(R.id.no_credit_card_layout).getVisibility() == View.VISIBLE);
        assertFalse(TacitApp.getInstance(payment).getCustomerManager().getCustomer().hasCardInVaultFlag());
        // Deleting also sets the screen's result code, telling the caller the card was deleted.
        assertEquals(PaymentActivity.RESULT_CODE_CREDIT_CARD_DELETED, shadowOf(payment).getResultCode());
    }
}
