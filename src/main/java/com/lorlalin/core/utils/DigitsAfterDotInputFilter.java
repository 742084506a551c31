package com.lorlalin.core.utils;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Rejects an edit that would leave more than the given number of digits after the dot.
 */
public class DigitsAfterDotInputFilter implements InputFilter {

    private final int mDigitsAfterDot;

    public DigitsAfterDotInputFilter(int digitsAfterDot) {
        mDigitsAfterDot = digitsAfterDot;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
                + dest.subSequence(dend, dest.length());
        int dot = result.indexOf('.');
        if (dot >= 0 && result.length() - dot - 1 > mDigitsAfterDot) {
            return dest.subSequence(dstart, dend);
        }
        return null;
    }
}
