/*
 * Parses and checks a card expiry typed as MM/YY. filter refuses any edit that could not become
 * such text. afterTextChanged pads a lone month digit, adds the slash after two digits and derives
 * month and year, which isValid and getValue then read. Month and year stay 0 until enough digits
 * are typed, and mDeleting carries the fact that the last edit removed text from onTextChanged to
 * the next afterTextChanged.
 */
package com.lorlalin.core.old.activities.cardio;

import android.text.Editable;
import android.text.Spanned;

import io.card.payment.CreditCard;

import java.util.Calendar;

/**
 * The "MM/YY" expiry field. month and year (four digits) hold the parsed date; it is valid from
 * the current month up to card.io's furthest future year.
 */
public class ExpiryValidator implements Validator {

    public int month;
    public int year;
    private boolean mFullLength;
    private boolean mDeleting;

    @Override
    public String getValue() {
        // year % 100 gives the two-digit year, and a year of 0 formats as "00".
        return String.format("%02d/%02d", month, year % 100);
    }

    @Override
    public boolean hasFullLength() {
        return mFullLength;
    }

    @Override
    public boolean isValid() {
        if (month < 1 || month > 12) {
            return false;
        }
        Calendar now = Calendar.getInstance();
        int thisYear = now.get(Calendar.YEAR);
        int thisMonth = now.get(Calendar.MONTH) + 1;
        if (year > thisYear + CreditCard.EXPIRY_MAX_FUTURE_YEARS) {
            return false;
        }
        // The current month itself still counts as valid, and any earlier month or year does not.
        return year > thisYear || (year == thisYear && month >= thisMonth);
    }

    /**
     * Digits only, at most four of them, with the slash after the month; a first digit above 1 is
     * taken as a one-digit month ("4" becomes "04/").
     */
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Builds the text as it would read after the edit, so the checks apply to the result
        // rather than to the inserted characters alone.
        StringBuilder updated = new StringBuilder(dest).replace(dstart, dend, source.subSequence(start, end).toString());
        String digits = updated.toString().replace("/", "");
        for (int i = 0; i < digits.length(); i++) {
            if (!Character.isDigit(digits.charAt(i))) {
                return "";
            }
        }
        if (digits.length() > 4 || updated.indexOf("/") >= 0 && updated.indexOf("/") != 2) {
            // Deletions, which have an empty source, are let through here so the user can back out
            // of the text. Inserts that would pass four digits or put the slash anywhere but index
            // 2 are dropped.
            return end - start == 0 ? null : "";
        }
        return null;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        mDeleting = count < before;
    }

    @Override
    public void afterTextChanged(Editable source) {
        String text = source.toString();
        // After a deletion no slash or padding is added, so backspacing over "/" is not undone at
        // once.
        if (mDeleting) {
            mDeleting = false;
        } else if (text.length() == 1 && text.charAt(0) > '1') {
            // "4" becomes "04/" because no month starts with 4. The replace re-enters this
            // watcher, which then finds three characters and changes nothing.
            source.replace(0, source.length(), "0" + text + "/");
        } else if (text.length() == 2 && text.indexOf('/') < 0) {
            source.append('/');
        }
        String digits = source.toString().replace("/", "");
        mFullLength = digits.length() == 4;
        // For example, "12/3" gives the digits "123", so month is 12 and year stays 0 until the
        // fourth digit. "12/30" then sets year to 2000 + 30.
        month = digits.length() >= 2 ? Integer.parseInt(digits.substring(0, 2)) : 0;
        year = mFullLength ? 2000 + Integer.parseInt(digits.substring(2)) : 0;
    }
}
