package com.lorlalin.core.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.text.InputFilter;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowInputMethodManager;

@RunWith(RobolectricTestRunner.class)
public class TextInputFiltersTest {

    private final Activity activity = Robolectric.setupActivity(Activity.class);

    /** As SignUpFragment sets up its phone field. */
    private EditText phoneField() {
        EditText edit = new EditText(activity);
        activity.setContentView(edit);
        edit.addTextChangedListener(new PhoneNumberTextWatcher(activity));
        edit.setFilters(new InputFilter[]{new PhoneNumberFilter(), new InputFilter.LengthFilter(12)});
        return edit;
    }

    @Test
    public void phoneIsDashedAsTypedAndCappedAtTenDigits() {
        EditText edit = phoneField();
        type(edit, "4165");
        assertEquals("416-5", edit.getText().toString());
        type(edit, "a551234");
        assertEquals("416-555-1234", edit.getText().toString());
        type(edit, "9");
        assertEquals("416-555-1234", edit.getText().toString());

        edit.getText().delete(edit.length() - 5, edit.length());
        assertEquals("416-555", edit.getText().toString());
    }

    @Test
    public void pastedPhoneKeepsOnlyDigitsAndTenthDigitHidesKeyboard() {
        EditText edit = phoneField();
        shadowOf(activity).setCurrentFocus(edit);
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(edit, 0);
        ShadowInputMethodManager shadowImm = shadowOf(imm);

        edit.getText().append("(416) 555 123");
        assertEquals("416-555-123", edit.getText().toString());
        assertTrue(shadowImm.isSoftInputVisible());
        type(edit, "4");
        assertFalse(shadowImm.isSoftInputVisible());
    }

    @Test
    public void amountTakesAtMostTwoDigitsAfterTheDot() {
        // As OrderSummaryActivity sets up its tip and payment amounts.
        EditText edit = new EditText(activity);
        edit.setFilters(new InputFilter[]{new DigitsAfterDotInputFilter(2)});
        type(edit, "12.345");
        assertEquals("12.34", edit.getText().toString());
        edit.getText().insert(0, "9");
        assertEquals("912.34", edit.getText().toString());

        edit.setText("1234");
        edit.getText().insert(1, ".");
        assertEquals("1234", edit.getText().toString());
        edit.getText().insert(2, ".");
        assertEquals("12.34", edit.getText().toString());
        edit.getText().replace(3, 5, "5");
        assertEquals("12.5", edit.getText().toString());
    }

    private static void type(EditText edit, String keys) {
        for (char c : keys.toCharArray()) {
            edit.getText().append(c);
        }
    }
}
