/*
 * After each edit, afterTextChanged rebuilds the whole text from its first ten digits and rewrites
 * it in place. mFormatting makes it ignore the change that its own rewrite triggers.
 */
package com.lorlalin.core.utils;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps the text in the "416-555-1234" form while the user types. Given an activity, the keyboard
 * is hidden once all ten digits are in.
 */
public class PhoneNumberTextWatcher implements TextWatcher {

    private static final int DIGITS = 10;

    private final Activity mActivity;
    private boolean mFormatting;

    public PhoneNumberTextWatcher() {
        this(null);
    }

    public PhoneNumberTextWatcher(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (mFormatting) {
            return;
        }
        StringBuilder digits = new StringBuilder();
        // Non-digits and digits after the tenth are dropped, so "4165551234567" becomes
        // "416-555-1234".
        for (int i = 0; i < s.length() && digits.length() < DIGITS; i++) {
            if (Character.isDigit(s.charAt(i))) {
                digits.append(s.charAt(i));
            }
        }
        StringBuilder formatted = new StringBuilder(digits);
        // The later dash goes in first so the earlier insert does not shift its index: "4165551"
        // gives "416555-1", then "416-555-1".
        if (formatted.length() > 6) {
            formatted.insert(6, '-');
        }
        if (formatted.length() > 3) {
            formatted.insert(3, '-');
        }
        if (!formatted.toString().equals(s.toString())) {
            mFormatting = true;
            s.replace(0, s.length(), formatted);
            mFormatting = false;
        }
        // The keyboard is hidden on every edit that leaves ten digits, not only on the edit that
        // completes them.
        if (mActivity != null && digits.length() == DIGITS) {
            Utils.hideKeyboard(mActivity);
        }
    }
}
