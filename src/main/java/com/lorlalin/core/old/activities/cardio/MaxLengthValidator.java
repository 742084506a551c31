/*
 * Stores the trimmed text on each change and lets all input through. The field is complete once
 * anything but spaces is typed, and valid while that trimmed text stays within mMaxLength.
 */
package com.lorlalin.core.old.activities.cardio;

import android.text.Editable;
import android.text.Spanned;

/**
 * Valid when the trimmed text is not empty and not longer than the maximum length.
 */
public class MaxLengthValidator implements Validator {

    private final int mMaxLength;
    private String mValue;

    public MaxLengthValidator(int maxLength) {
        mMaxLength = maxLength;
    }

    @Override
    public String getValue() {
        return mValue;
    }

    @Override
    public boolean isValid() {
        return hasFullLength() && mValue.length() <= mMaxLength;
    }

    @Override
    public boolean hasFullLength() {
        return mValue != null && mValue.length() > 0;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        return null;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Trimming stores "   " as empty, so that text counts as neither complete nor valid.
        mValue = s.toString().trim();
    }
}
