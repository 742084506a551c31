/*
 * Fills in for fields whose content is not checked. isValid and hasFullLength are always true.
 * filter returns null, so every edit is kept as typed. afterTextChanged records the text for
 * getValue.
 */
package com.lorlalin.core.old.activities.cardio;

import android.text.Editable;
import android.text.Spanned;

/**
 * Accepts any text; its value is the text last typed, or the placeholder before that.
 */
public class AlwaysValid implements Validator {

    private String mValue;

    /**
     * The placeholder may be null; getValue returns it until the first edit.
     */
    public AlwaysValid(String placeholder) {
        mValue = placeholder;
    }

    @Override
    public String getValue() {
        return mValue;
    }

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public boolean hasFullLength() {
        return true;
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
        // The whole text replaces the value on each change, so the last edit wins.
        mValue = s.toString();
    }
}
