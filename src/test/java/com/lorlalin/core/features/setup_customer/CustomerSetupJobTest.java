/*
 * Exercises the customer setup screen opened by the SDK. The first test saves a new card, tip and
 * PIN, then reopens the screen with them already on file. The second checks that Done refuses each
 * missing piece in turn with its own toast. The shared host field is set by openWithNothingSaved,
 * which must run first in each test because the later backend lambdas read it. That helper clears
 * the customer's settings on the backend, removes any saved card and waits until the screen's view
 * model reports no card. After that, type and enterCard fill the fields keystroke by keystroke.
 */
package com.lorlalin.core.features.setup_customer;

import android.app.Activity;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.lorlalin.core.R;
import com.lorlalin.core.TestBackend;
import com.lorlalin.core.core.app.Consts;
import com.lorlalin.core.core.api.model.Customer;
import com.lorlalin.core.core.api.model.CustomerSetting;
import com.lorlalin.core.core.api.model.MaskedCard;
import com.lorlalin.core.core.api.model.Restaurant;
import com.lorlalin.core.features.SamAtTable;
import com.lorlalin.core.features.ViewModelFactory;
import com.lorlalin.core.features.setup_customer.views.SetupPaymentMethodView;
import com.lorlalin.core.features.verification_code.views.InputPinView;
import com.lorlalin.core.sdk.ZenbelioSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Calendar;

import static com.lorlalin.core.TestBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CustomerSetupJobTest {
    /**
     * Set by openWithNothingSaved and read by the backend calls in both tests; null until that
     * helper runs.
     */
    private Activity host;

    @Test
    public void newCardTipAndPinAreSavedAndTheScreenReturnsOk() {
        CustomerSetupActivity screen = openWithNothingSaved();
        enterCard(screen);
        type(screen, R.id.tip_input, "18");
        ((InputPinView) screen.findViewById(R.id.input_pin_view)).setPin("2468");
        ((CheckBox) screen.findViewById(R.id.accept_terms_and_conditions_checkbox)).setChecked(true);
        screen.findViewById(R.id.fragment_customer_setup_btn_done).performClick();
        // The screen finishes by itself once saving is done, so the test waits rather than
        // checking at once.
        waitFor(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());

        // Logging in again fetches the customer from the backend, so the checks below see what was
        // saved, not the object held in memory.
        Customer saved = TestBackend.result(l -> SamAtTable.app(host).getCustomerManager().loginCustomer("ext-sam-002", l));
        assertEquals(18, saved.getDefaultTipPercentage());
        assertEquals(Restaurant.PaymentType.CreditCard, saved.getDefaultPaymentMethod());
        // The saved PIN reads back as the PIN_CODE_ALREADY_SETUP constant rather than the digits
        // typed.
        assertEquals(Consts.PIN_CODE_ALREADY_SETUP, saved.getCustomerPinCode());
        MaskedCard[] cards = TestBackend.result(l -> SamAtTable.app(host).getPaymentManager().getMaskedCardByCustomerId(saved.getId(), l));
        // Only the last four digits survive masking, so the card typed as 4111111111111111 shows
        // as ending in 1111.
        assertTrue(cards[0].getMaskedPan().endsWith("1111"));

        // opened again: the saved PIN shows masked in locked boxes with "Forgot your code?", the terms are taken as
        // accepted, Done sends the tip and payment method only, and the PIN stays
        CustomerSetupActivity again = open(SetupPaymentMethodView.CreditCardState.CardAdded);
        EditText box = again.findViewById(R.id.input_pin_view).findViewById(R.id.pin1);
        assertFalse(box.isEnabled());
        assertTrue(box.getTransformationMethod() instanceof PasswordTransformationMethod);
        assertEquals(View.VISIBLE, again.findViewById(R.id.forgot_pin_code_label).getVisibility());
        again.findViewById(R.id.fragment_customer_setup_btn_done).performClick();
        waitFor(again::isFinishing);
        // No PIN was typed on the second open, yet the saved PIN still reads as the constant, so
        // Done left it in place.
        assertEquals(Consts.PIN_CODE_ALREADY_SETUP, TestBackend.<Customer>result(l -> SamAtTable.app(host).getCustomerManager().loginCustomer("ext-sam-002", l)).getCustomerPinCode());
    }

    @Test
    public void eachMissingPieceStopsDoneWithItsOwnMessage() {
        CustomerSetupActivity screen = openWithNothingSaved();
        // With nothing filled, the first check to fail is the payment method.
        done(screen, R.string.mgn_error_no_default_payment_method_not_selected);

        ((CheckBox) screen.findViewById(R.id.cc_checkbox)).setChecked(true);
        // Eight digits make only part of a card number, so the card data is invalid and its
        // message follows.
        type(screen, R.id.cc_number, "41111111");
        done(screen, R.string.mgn_error_please_enter_valid_payment_data);

        ((EditText) screen.findViewById(R.id.cc_number)).setText("");
        enterCard(screen);
        // Each step fills one more piece, so the next check in order is the one that fails: tip,
        // then PIN, then terms.
        done(screen, R.string.mgn_error_msg_setup_tip_amount);

        type(screen, R.id.tip_input, "15");
        done(screen, R.string.mgn_error_msg_pin_not_setup);

        ((InputPinView) screen.findViewById(R.id.input_pin_view)).setPin("1357");
        done(screen, R.string.mgn_error_msg_terms_and_cond_not_applied);
        assertFalse(screen.isFinishing());
        Customer sam = TestBackend.result(l -> SamAtTable.app(host).getCustomerManager().loginCustomer("ext-sam-002", l));
        // The empty tip sent during setup reads back as -1, showing that no refused Done saved
        // anything.
        assertEquals(-1, sam.getDefaultTipPercentage());
    }

    /** Sam with no settings (each sent empty, as an update keeps those it does not name) and no saved card, at the setup screen opened by the SDK. */
    private CustomerSetupActivity openWithNothingSaved() {
        host = SamAtTable.host();
        Customer sam = SamAtTable.app(host).getCustomerManager().getCustomer();
        sam.setSettings(Arrays.asList(new CustomerSetting("CustomerPIN", ""), new CustomerSetting("DefaultTipPercentage", ""),
                new CustomerSetting("DefaultPaymentMethod", "")));
        // Blocks until the backend answers, so the screen opened next loads the cleared settings.
        TestBackend.<Customer>result(l -> SamAtTable.app(host).getCustomerManager().updateCustomer(sam, l));
        SamAtTable.removeSavedCard(host);
        return open(SetupPaymentMethodView.CreditCardState.CardNotAdded);
    }

    /** The setup screen the SDK opens, once it shows the card state. */
    private CustomerSetupActivity open(SetupPaymentMethodView.CreditCardState card) {
        // The SDK starts the setup screen from the host, and SamAtTable.open returns that
        // CustomerSetupActivity.
        ZenbelioSDK.getInstance().presentCustomerSetup(host, 12);
        CustomerSetupActivity screen = SamAtTable.open(host, CustomerSetupActivity.class);
        Fragment fragment = screen.getSupportFragmentManager().findFragmentByTag(CustomerSetupFragment.TAG);
        // With the fragment as owner and the same factory, the provider returns the view model the
        // fragment already holds, so its live state can be polled.
        CustomerSetupViewModel model = new ViewModelProvider(fragment, ViewModelFactory.getInstance(screen.getApplication())).get(CustomerSetupViewModel.class);
        // The view state stays null until loading completes; waiting for the expected card state
        // means the saved card, or its absence, has been loaded.
        waitFor(() -> model.getViewState().getValue() != null
                && model.getViewState().getValue().getPaymentMethodViewState().getCreditCardState() == card);
        return screen;
    }

    private static void enterCard(Activity screen) {
        ((CheckBox) screen.findViewById(R.id.cc_checkbox)).setChecked(true);
        type(screen, R.id.cc_number, "4111111111111111");
        // December of next year, with the year in two digits, so the expiry always lies ahead.
        type(screen, R.id.cc_expiration_date, "12" + (Calendar.getInstance().get(Calendar.YEAR) + 1) % 100);
        type(screen, R.id.cc_cvv, "123");
        type(screen, R.id.cc_postal_code, "10011");
        type(screen, R.id.cc_cardholder_name, "Sam Okafor");
    }

    private static void done(Activity screen, int message) {
        screen.findViewById(R.id.fragment_customer_setup_btn_done).performClick();
        // The latest toast must be exactly the given message, so an earlier or different refusal
        // fails the test.
        assertEquals(screen.getString(message), ShadowToast.getTextOfLatestToast());
    }

    private static void type(Activity screen, int id, String keys) {
        EditText edit = screen.findViewById(id);
        // Appends one character at a time, as a keyboard would, so any text watcher on the field
        // sees each keystroke; existing text is kept.
        for (char c : keys.toCharArray()) edit.getText().append(c);
    }
}
