package com.lorlalin.core.old.activities.cardio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

import com.lorlalin.core.TestBackend;
import com.lorlalin.core.core.app.TacitApp;
import com.lorlalin.core.old.activities.cardio.ui.Appearance;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

import io.card.payment.CreditCard;

@RunWith(RobolectricTestRunner.class)
public class DataEntryActivityTest {

    private DataEntryActivity activity;
    private ViewGroup content;

    @Before
    public void setUp() {
        TestBackend.pointAppAtBackend();
        TacitApp.setInstance(null);
        // The extras ActivityNav.gotoCreditCardScanner passes for a card that is not saved.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DataEntryActivity.class)
                .putExtra("io.card.payment.requireExpiry", true)
                .putExtra("io.card.payment.requireCVV", true)
                .putExtra("io.card.payment.requirePostalCode", true)
                .putExtra("io.card.payment.requireCardholderName", true)
                .putExtra("io.card.payment.restrictPostalCodeToNumericOnly", false)
                .putExtra("extra_require_address", false);
        activity = Robolectric.buildActivity(DataEntryActivity.class, intent).setup().get();
        ViewGroup scroll = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        content = (ViewGroup) scroll.getChildAt(0);
    }

    @Test
    public void numberFailingLuhnIsRefusedAndTooLongInputIsCut() {
        EditText number = field(0);
        // Robolectric's activity reports focus only as set here.
        shadowOf(activity).setCurrentFocus(number);
        type(number, "41111111111111127");
        assertEquals("4111 1111 1111 1112", number.getText().toString());
        assertEquals(Appearance.TEXT_COLOR_ERROR, number.getCurrentTextColor());
        fillOthers("12/" + nextYear(), "123");
        assertFalse(done().isEnabled());
    }

    @Test
    public void validEntryReturnsTheCard() {
        type(field(0), "4111111111111111");
        fillOthers("4" + nextYear(), "123");
        assertEquals("04/" + nextYear(), field(1).getText().toString());
        assertTrue(done().isEnabled());
        done().performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        CreditCard card = shadowOf(activity).getResultIntent().getParcelableExtra(DataEntryActivity.EXTRA_SCAN_RESULT);
        assertEquals("4111111111111111", card.cardNumber);
        assertEquals(4, card.expiryMonth);
        assertEquals(2000 + Integer.parseInt(nextYear()), card.expiryYear);
        assertEquals("123", card.cvv);
        assertEquals("10001", card.postalCode);
        assertEquals("Pat Doe", card.cardholderName);
    }

    @Test
    public void pastExpiryAndShortAmexCvvKeepDoneDisabled() {
        type(field(0), "4111111111111111");
        fillOthers("01/20", "123");
        assertFalse(done().isEnabled());
        field(0).setText("");
        type(field(0), "378282246310005");
        assertEquals("3782 822463 10005", field(0).getText().toString());
        field(1).setText("");
        type(field(1), "12" + nextYear());
        assertFalse(done().isEnabled());
        type(field(2), "4");
        assertTrue(done().isEnabled());
    }

    private void fillOthers(String expiry, String cvv) {
        type(field(1), expiry);
        type(field(2), cvv);
        type(field(3), "10001");
        type(field(4), "Pat Doe");
    }

    private EditText field(int index) {
        return (EditText) content.getChildAt(index);
    }

    private android.widget.Button done() {
        return (android.widget.Button) ((ViewGroup) content.getChildAt(content.getChildCount() - 1)).getChildAt(1);
    }

    private static void type(EditText edit, String keys) {
        for (char c : keys.toCharArray()) {
            edit.getText().append(c);
        }
    }

    private static String nextYear() {
        return String.valueOf((Calendar.getInstance().get(Calendar.YEAR) + 1) % 100);
    }
}
