/*
 * Edit text that sets its typeface from the font name in the txtFont attribute, loaded through
 * FontFactory.
 */
package com.lorlalin.core.utils.ui.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.lorlalin.core.R;
import com.lorlalin.core.utils.ui.FontFactory;

public class EditText extends AppCompatEditText {

    public EditText(Context context) {
        super(context);
        init(context, null);
    }

    public EditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {

        // The layout editor preview skips the font lookup.
        if (!isInEditMode()) {

            TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, R.styleable.TextFont, 0, 0);

            try {
                String val = ta.getString(R.styleable.TextFont_txtFont);
                // A missing or empty name keeps the default typeface.
                if (!TextUtils.isEmpty(val)) {
                    setTypeface(FontFactory.getInstance().getTypeface(getContext(), val));
                }
            } finally {
                // In finally, so the TypedArray is recycled even if loading the font throws.
                ta.recycle();
            }
        }
    }
}
