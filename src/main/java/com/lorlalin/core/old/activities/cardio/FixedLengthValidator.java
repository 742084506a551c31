/*
 * Accepts at most requiredLength characters and counts the field as complete and valid only at
 * exactly that length. afterTextChanged keeps the text as typed for getValue, which returns null
 * until the first change.
 */
package com.lorlalin.core.old.activities.cardio;

import android.text.Editable;
import android.text.Spanned;

/**
 * Valid when the text has exactly requiredLength characters; longer input is refused.
 */
public class FixedLengthValidator implements Validator {

    public int requiredLength;
    private String mValue;

    public FixedLengthValidator(int requiredLength) {
        this.requiredLength = requiredLength;
    }

    @Override
    public String getValue() {
        return mValue;
    }

    @Override
    public boolean isValid() {
        return hasFullLength();
    }

    @Override
    public boolean hasFullLength() {
        return mValue != null && mValue.length() == requiredLength;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // This is the length after the edit: 3 characters with 1 replaced by 2 new ones gives 3 -
        // 1 + 2 = 4. Returning "" drops the insert, and null keeps it.
        int newLength = dest.length() - (dend - dstart) + (end - start);
        return newLength > requiredLength ? "" : null;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        mValue = s.toString();
    }
}
