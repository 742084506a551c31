/*
 * Filters each inserted span, keeping only digits and dashes. It checks characters only, not the
 * layout or length of the number.
 */
package com.lorlalin.core.utils;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Lets only digits and the dashes of a "416-555-1234" number through.
 */
public class PhoneNumberFilter implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        StringBuilder kept = new StringBuilder(end - start);
        for (int i = start; i < end; i++) {
            char c = source.charAt(i);
            if (Character.isDigit(c) || c == '-') {
                kept.append(c);
            }
        }
        // Null accepts the input unchanged; otherwise the reduced text is inserted instead, so
        // pasting "(416) 555" inserts "416555".
        return kept.length() == end - start ? null : kept;
    }
}
