/*
 * Follows the forgotten-PIN path from the verification screen. The forgot link starts
 * ForgotPinCodeActivity, an SMS consent result fills in the temporary code, and the two new-PIN
 * boxes must match. A matching pair sent with the wrong temporary code is refused by the backend,
 * while the code the test backend recorded as sent is accepted. Back on the first screen, the old
 * PIN then fails and the new one passes.
 */
package com.lorlalin.core.features.verification_code.forgot_pin_code;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.lorlalin.core.R;
import com.lorlalin.core.TestBackend;
import com.lorlalin.core.core.api.model.Customer;
import com.lorlalin.core.core.api.model.CustomerSetting;
import com.lorlalin.core.core.api.model.TableOrder;
import com.lorlalin.core.features.SamAtTable;
import com.lorlalin.core.features.verification_code.VerificationCodeActivity;
import com.lorlalin.core.features.verification_code.payment_verification.VerificationPaymentFragment;
import com.lorlalin.core.features.verification_code.views.InputPinView;
import com.lorlalin.core.sdk.ZenbelioSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.Date;

import static com.lorlalin.core.TestBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ForgotPinCodeJobTest {

    /** The temporary PIN goes out by text message only: the new PIN is refused with a code that was not sent, set with the sent one, and then only it verifies. */
    @Test
    public void forgotLinkRequestsTempPinByPhoneThenNewPinMustMatchAndNeedsTheSentCode() {
        Activity host = SamAtTable.host();
        Customer sam = SamAtTable.app(host).getCustomerManager().getCustomer();
        sam.setSettings(Collections.singletonList(new CustomerSetting("CustomerPIN", "4321")));
        TestBackend.<Customer>result(l -> SamAtTable.app(host).getCustomerManager().updateCustomer(sam, l));
        // A check at table T1 supplies a real order id for the verification screen.
        TableOrder check = SamAtTable.tableCheck(host, "T1");
        ZenbelioSDK.getInstance().presentVerificationCode(host, 2, new Date(), "hmac-1", SamAtTable.PHONE,
                String.valueOf(check.getId()), "1", "Burger Co. Chelsea", "41 Tessel Place", null, 11);
        VerificationCodeActivity pinScreen = SamAtTable.open(host, VerificationCodeActivity.class);
        // Waits until the PIN fragment's view, with its forgot link, has been created.
        waitFor(() -> pinScreen.findViewById(R.id.forgot_your_code_label) != null);
        pinScreen.findViewById(R.id.forgot_your_code_label).performClick();
        Intent forgotIntent = shadowOf(pinScreen).getNextStartedActivity();
        assertEquals(ForgotPinCodeActivity.class.getName(), forgotIntent.getComponent().getClassName());

        ForgotPinCodeActivity forgot = Robolectric.buildActivity(ForgotPinCodeActivity.class, forgotIntent).setup().get();
        // The fragment is found by the exact tag the activity adds it under.
        ForgotPinCodeFragment fragment = (ForgotPinCodeFragment) forgot.getSupportFragmentManager().findFragmentByTag("ForgotPinCodeFragment TAG");
        // Acts as if the user allowed the SMS consent prompt; the fragment is expected to take the
        // digits from the message into the temporary boxes.
        fragment.onActivityResult(ForgotPinCodeFragment.SMS_CONSENT_REQUEST, Activity.RESULT_OK,
                new Intent().putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, "Your PIN verification code is: 0000"));
        InputPinView temp = forgot.findViewById(R.id.temporary_input_pin_view);
        assertEquals("0000", temp.getPin());

        ((InputPinView) forgot.findViewById(R.id.new_input_pin_view)).setPin("2468");
        ((InputPinView) forgot.findViewById(R.id.reenter_new_input_pin_view)).setPin("2469");
        forgot.findViewById(R.id.btn_submit_code).performClick();
        // Mismatched new PINs are caught on the device with a toast.
        assertEquals("The PIN codes do not match.", ShadowToast.getTextOfLatestToast());

        ((InputPinView) forgot.findViewById(R.id.reenter_new_input_pin_view)).setPin("2468");
        forgot.findViewById(R.id.btn_submit_code).performClick();
        // The toast from the backend's refusal replaces the mismatch one, so waiting for different
        // text means the reply has come.
        waitFor(() -> !"The PIN codes do not match.".equals(ShadowToast.getTextOfLatestToast()));
        // 0000 came from the simulated SMS, not from what the backend sent, so the change is
        // refused and the screen stays open.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("current password is incorrect"));
        assertFalse(forgot.isFinishing());

        // sentCode is filled by the test backend when it sends the text message, which can happen
        // after the refused attempt.
        waitFor(() -> TestBackend.sentCode != null);
        ((InputPinView) forgot.findViewById(R.id.temporary_input_pin_view)).setPin(TestBackend.sentCode);
        forgot.findViewById(R.id.btn_submit_code).performClick();
        // A confirmation fragment replaces the form once the backend accepts the change.
        waitFor(() -> forgot.getSupportFragmentManager().findFragmentByTag("PinCodeChangedFragment Tag") != null);
        InputPinView pin = pinScreen.findViewById(R.id.input_pin_view);
        pin.setPin("4321");
        pinScreen.findViewById(R.id.btn_done).performClick();
        // The old PIN is now refused on the first screen, which is still open beneath the forgot
        // screen.
        waitFor(() -> "The PIN is incorrect".equals(ShadowToast.getTextOfLatestToast()));
        pin.setPin("2468");
        pinScreen.findViewById(R.id.btn_done).performClick();
        // The new PIN passes, moving that screen's container to the payment fragment.
        waitFor(() -> pinScreen.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof VerificationPaymentFragment);
    }
}
