package com.lorlalin.core.features.setup_customer.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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

@RunWith(RobolectricTestRunner.class)
public class SetupPaymentMethodViewTest {

    private SetupPaymentMethodView view;

    @Before
    public void setUp() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        view = new SetupPaymentMethodView(activity);
        activity.setContentView(view);
        ((CheckBox) view.findViewById(R.id.cc_checkbox)).setChecked(true);
    }

    @Test
    public void numberFailingLuhnKeepsTheFormInvalid() {
        fill("4111111111111112", "12" + nextYear(), "123");
        assertEquals(Appearance.TEXT_COLOR_ERROR, edit(R.id.cc_number).getCurrentTextColor());
        assertFalse(view.isFieldsValid());
    }

    @Test
    public void amexNeedsFourDigitCvvAndExpiryMustNotBePast() {
        fill("378282246310005", "12" + nextYear(), "123");
        assertFalse(view.isFieldsValid());
        type(edit(R.id.cc_cvv), "4");
        assertTrue(view.isFieldsValid());

        edit(R.id.cc_expiration_date).setText("");
        type(edit(R.id.cc_expiration_date), "0120");
        assertEquals(Appearance.TEXT_COLOR_ERROR, edit(R.id.cc_expiration_date).getCurrentTextColor());
        assertFalse(view.isFieldsValid());
    }

    private void fill(String number, String expiry, String cvv) {
        type(edit(R.id.cc_number), number);
        type(edit(R.id.cc_expiration_date), expiry);
        type(edit(R.id.cc_cvv), cvv);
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
        return String.valueOf((Calendar.getInstance().get(Calendar.YEAR) + 1) % 100);
    }
}
