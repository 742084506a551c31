/*
 * Sets a given Typeface on the paint both when text is measured and when it is drawn, so layout
 * and rendering use the same font.
 */
package com.lorlalin.core.utils.ui;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

/**
 * A TypefaceSpan that applies a loaded Typeface instead of a family name.
 */
public class CustomTypefaceSpan extends TypefaceSpan {

    private final Typeface mTypeface;

    public CustomTypefaceSpan(String family, Typeface typeface) {
        super(family);
        mTypeface = typeface;
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        apply(paint, mTypeface);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        apply(paint, mTypeface);
    }

    private static void apply(Paint paint, Typeface typeface) {
        // A null typeface leaves the paint untouched.
        if (typeface == null) {
            return;
        }
        Typeface old = paint.getTypeface();
        int oldStyle = old != null ? old.getStyle() : 0;
        // Any bold or italic that the old typeface had but the new one lacks is faked, bold with
        // fake-bold text and italic with a -0.25 skew; for example, old BOLD_ITALIC (3) and new
        // NORMAL (0) give 3 & ~0 = 3, so both are faked.
        int fake = oldStyle & ~typeface.getStyle();
        if ((fake & Typeface.BOLD) != 0) {
            paint.setFakeBoldText(true);
        }
        if ((fake & Typeface.ITALIC) != 0) {
            paint.setTextSkewX(-0.25f);
        }
        paint.setTypeface(typeface);
    }
}
