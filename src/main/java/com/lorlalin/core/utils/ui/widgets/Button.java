/*
 * An AppCompatButton that, when inflated with attributes, reads txtFont from the TextFont
 * styleable and sets the Typeface that FontFactory returns for that font file name.
 */
package com.lorlalin.core.utils.ui.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import com.lorlalin.core.R;
import com.lorlalin.core.utils.ui.FontFactory;

/**
 * The one-argument constructor skips init, so buttons created in code keep the default typeface.
 */
public class Button extends AppCompatButton {

    public Button(Context context) {
        super(context);
    }

    public Button(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public Button(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Fonts are not applied in the layout editor preview or when no attributes are given.
        if (attrs == null || isInEditMode()) {
            return;
        }
        // Resolved through the theme, so a style on the tag or a theme reference is also read; the
        // TypedArray is recycled in finally even if loading the font throws.
        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, R.styleable.TextFont, 0, 0);
        try {
            String fontFileName = ta.getString(R.styleable.TextFont_txtFont);
            // An unset or empty txtFont keeps the default typeface.
            if (!TextUtils.isEmpty(fontFileName)) {
                setTypeface(FontFactory.getInstance().getTypeface(getContext(), fontFileName));
            }
        } finally {
            ta.recycle();
        }
    }
}
