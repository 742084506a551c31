/*
 * Acts as both the InputFilter and the TextWatcher of one field. filter rejects an edit that would
 * push the digit count past the card type's length. afterTextChanged stores the digits and
 * rewrites the field with spaces. mNumber holds digits only, so getValue, hasFullLength and
 * isValid never see the spaces. CardType is looked up from the digits on every call, so the limit
 * and the grouping follow the number as it grows.
 */
package com.lorlalin.core.old.activities.cardio;

import android.text.Editable;
import android.text.Spanned;

import io.card.payment.CardType;

/**
 * The card number field: digits grouped with spaces as the card type prints them, at most as many
 * digits as that type has, valid when complete and the Luhn checksum passes.
 */
public class CardNumberValidator implements Validator {

    /**
     * Null until the first text change when created without a number.
     */
    private String mNumber;
    private boolean mFormatting;

    public CardNumberValidator() {
    }

    public CardNumberValidator(String number) {
        mNumber = number != null ? digitsOnly(number) : null;
    }

    @Override
    public String getValue() {
        return mNumber;
    }

    /**
     * The card type's name, e.g. "Visa" or "AmEx".
     */
    public String getCardType() {
        return CardType.fromCardNumber(mNumber).toString();
    }

    @Override
    public boolean hasFullLength() {
        // The number is full when its length equals its type's length, e.g. a Visa number reaches
        // this at 16 digits.
        return mNumber != null && mNumber.length() > 0
                && mNumber.length() == CardType.fromCardNumber(mNumber).numberLength();
    }

    @Override
    public boolean isValid() {
        return hasFullLength() && passesLuhn(mNumber);
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Builds the text as it would be after the edit. For example, typing "2" after "4111 1111
        // 1111 1111" gives 17 digits, which is more than Visa's 16.
        String updated = new StringBuilder(dest).replace(dstart, dend, source.subSequence(start, end).toString()).toString();
        String digits = digitsOnly(updated);
        int maxLength = CardType.fromCardNumber(digits).numberLength();
        // Returning "" drops the inserted text and null keeps it. A type length that is not
        // positive sets no limit.
        return maxLength > 0 && digits.length() > maxLength ? "" : null;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable source) {
        mNumber = digitsOnly(source.toString());
        // On the nested call caused by the replace below, only the digits are stored.
        if (mFormatting) {
            return;
        }
        // A 15-digit type is grouped 4-6-5, e.g. "378282246310005" becomes "3782 822463 10005";
        // every other type is grouped 4-4-4-4.
        int[] spacers = CardType.fromCardNumber(mNumber).numberLength() == 15 ? new int[]{4, 10} : new int[]{4, 8, 12};
        StringBuilder formatted = new StringBuilder();
        for (int i = 0; i < mNumber.length(); i++) {
            for (int spacer : spacers) {
                if (i == spacer) {
                    formatted.append(' ');
                }
            }
            formatted.append(mNumber.charAt(i));
        }
        // Comparing first means text that is already grouped is not replaced again.
        if (!formatted.toString().equals(source.toString())) {
            // A digits-only filter before this one may strip the spaces again; the guard keeps
            // that from looping.
            mFormatting = true;
            source.replace(0, source.length(), formatted);
            mFormatting = false;
        }
    }

    static String digitsOnly(String text) {
        StringBuilder digits = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            if (Character.isDigit(text.charAt(i))) {
                digits.append(text.charAt(i));
            }
        }
        return digits.toString();
    }

    /**
     * Walks the digits from the right, doubling every second one. For "79927398713" the sum is 70,
     * so it passes.
     */
    static boolean passesLuhn(String number) {
        int sum = 0;
        boolean doubled = false;
        for (int i = number.length() - 1; i >= 0; i--) {
            int digit = number.charAt(i) - '0';
            if (doubled) {
                digit *= 2;
                if (digit > 9) {
                    digit -= 9;
                }
            }
            sum += digit;
            doubled = !doubled;
        }
        return sum % 10 == 0;
    }
}
