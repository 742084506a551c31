/*
 * Checks the card form's own validation, with the view set up alone in a bare activity and its
 * card checkbox ticked so the card fields count. Fields are filled by appending characters, and
 * the verdict is read from isFieldsValid and from the error text colour. One test skips typing and
 * feeds a card.io scan result through onActivityResult.
 */
package com.lorlalin.core.features.setup_customer.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.lorlalin.core.R;
import com.lorlalin.core.old.activities.cardio.ui.Appearance;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

import io.card.payment.CardIOActivity;
import io.card.payment.CreditCard;

@RunWith(RobolectricTestRunner.class)
public class SetupPaymentMethodViewTest {

    private SetupPaymentMethodView view;

    @Before
    public void setUp() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The view is built in code and set as the whole content, so findViewById on it reaches
        // its fields.
        view = new SetupPaymentMethodView(activity);
        activity.setContentView(view);
        ((CheckBox) view.findViewById(R.id.cc_checkbox)).setChecked(true);
    }

    @Test
    public void numberFailingLuhnKeepsTheFormInvalid() {
        // 4111111111111111 passes Luhn; ending it in 2 breaks the checksum while length and prefix
        // stay card-like.
        fill("4111111111111112", "12" + nextYear(), "123");
        assertEquals(Appearance.TEXT_COLOR_ERROR, edit(R.id.cc_number).getCurrentTextColor());
        assertFalse(view.isFieldsValid());
    }

    @Test
    public void amexNeedsFourDigitCvvAndExpiryMustNotBePast() {
        // A 15-digit number starting 37 is read as Amex, so three CVV digits are not enough;
        // typing a fourth makes the form valid.
        fill("378282246310005", "12" + nextYear(), "123");
        assertFalse(view.isFieldsValid());
        type(edit(R.id.cc_cvv), "4");
        assertTrue(view.isFieldsValid());

        edit(R.id.cc_expiration_date).setText("");
        // Cleared first because type appends; 0120 is a month and year already past, so the expiry
        // field turns the error colour.
        type(edit(R.id.cc_expiration_date), "0120");
        assertEquals(Appearance.TEXT_COLOR_ERROR, edit(R.id.cc_expiration_date).getCurrentTextColor());
        assertFalse(view.isFieldsValid());
    }

    @Test
    public void scannedCardFillsExpiryAndPostalCode() {
        int year = Calendar.getInstance().get(Calendar.YEAR) + 1;
        Intent scan = new Intent().putExtra(CardIOActivity.EXTRA_SCAN_RESULT,
                new CreditCard("4111111111111111", 7, year, "123", "k1a 0b1", "Pat Doe"));
        // RESULT_CONFIRMATION_SUPPRESSED is one of card.io's success codes, so the view is
        // expected to take the scanned card.
        view.onActivityResult(SetupPaymentMethodView.REQUEST_CODE_SCAN_CARD, CardIOActivity.RESULT_CONFIRMATION_SUPPRESSED, scan);
        assertTrue(view.isFieldsValid());
        SetupPaymentMethodView.CreditCard card = view.getCreditCardData();
        assertEquals(7, card.getExpiryMonth());
        assertEquals(year, card.getExpiryYear());
        // The scanned postal code comes back upper-cased with its space removed.
        assertEquals("K1A0B1", card.getPostalCode());
    }

    private void fill(String number, String expiry, String cvv) {
        type(edit(R.id.cc_number), number);
        type(edit(R.id.cc_expiration_date), expiry);
        type(edit(R.id.cc_cvv), cvv);
        // Padded and lower-case, so validity is checked with untidy input.
        type(edit(R.id.cc_postal_code), " k1a 0b1 ");
        type(edit(R.id.cc_cardholder_name), "Pat Doe");
    }

    private EditText edit(int id) {
        return view.findViewById(id);
    }

    private static void type(EditText edit, String keys) {
        for (char c : keys.toCharArray()) {
            edit.getText().append(c);
        }
    }

    private static String nextYear() {
        // Next year in two digits, so an expiry of 12 followed by this is in the future.
        return String.valueOf((Calendar.getInstance().get(Calendar.YEAR) + 1) % 100);
    }
}
