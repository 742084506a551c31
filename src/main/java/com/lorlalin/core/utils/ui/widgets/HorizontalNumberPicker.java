/*
 * Offers the numbers from 1 to a chosen maximum in a horizontal picker, with fixed 70dp items.
 * setMaxNumber builds a string adapter, and getMaxNumber reads back its count. drawCenterFrame
 * outlines the middle slot with left, right and bottom lines, using the gray paint that init
 * creates. In the layout editor init is skipped, so the item width stays 0 and no paint is
 * created.
 */
package com.lorlalin.core.utils.ui.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.SpinnerAdapter;

import androidx.core.content.ContextCompat;

import com.lorlalin.core.R;
import com.lorlalin.core.utils.Utils;

public class HorizontalNumberPicker extends BaseHorizontalPicker {

    private int mItemWidth;
    private Paint mPaint;

    public HorizontalNumberPicker(Context context) {
        super(context);
        if (!isInEditMode()) {
            init(this, context, null);
        }
    }

    public HorizontalNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            init(this, context, attrs);
        }
    }

    public HorizontalNumberPicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (!isInEditMode()) {
            init(this, context, attrs);
        }
    }

    @Override
    protected int getItemWidth() {
        return mItemWidth;
    }

    /**
     * With 70dp items the center frame is 60dp wide.
     */
    @Override
    protected int getCenterFrameWidth() {
        return mItemWidth - Utils.dpToPx(getContext(), 10);
    }

    @Override
    protected void drawCenterFrame(Canvas canvas, int startX, int endX) {
        int strokeWidth = getStrokeWidth();
        int height = getHeight();

        // The vertical lines run the full view height; only the bottom line is inset by half a
        // stroke to keep it inside the view.
        canvas.drawLine(startX, 0, startX, height, mPaint); // left
        canvas.drawLine(endX, 0, endX, height, mPaint); // right
        canvas.drawLine(startX, height - strokeWidth / 2, endX, height - strokeWidth / 2, mPaint); // bottom
    }

    /**
     * The count equals the last value given to setMaxNumber, or 0 once the adapter has been
     * cleared.
     */
    public int getMaxNumber() {
        SpinnerAdapter adapter = getAdapter();
        return (adapter == null) ? 0 : adapter.getCount();
    }

    /**
     * Zero clears the adapter; otherwise position i shows i + 1, so a maximum of 3 yields "1",
     * "2", "3" and position 0 stands for the number one.
     */
    public void setMaxNumber(int maxNumber) {
        if (maxNumber == 0) {
            setAdapter(null);
            return;
        }

        String[] items = new String[maxNumber];

        for (int i = 0; i < maxNumber; i++) {
            items[i] = Integer.toString(i + 1);
        }

        setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.test_list_item, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                final TextView textView;
                // Style, size, layout, gravity and colour are set only on newly created views; a
                // reused view keeps them and only gets new text.
                if (convertView == null) {
                    textView = new TextView(getContext(), null, R.style.TextStyle_Gothem_Bold_Gray);
                    textView.setTextSize(20f);

                    textView.setLayoutParams(new LayoutParams(getItemWidth(), LayoutParams.WRAP_CONTENT));
                    textView.setGravity(Gravity.CENTER);
                    final int pickerColour = ContextCompat.getColor(getContext(), R.color.mgn_accent);
                    textView.setTextColor(pickerColour);
                } else {
                    textView = (TextView) convertView;
                }

                textView.setText(getItem(position));

                return textView;
            }
        });
    }

    private static void init(HorizontalNumberPicker picker, Context context, AttributeSet attrs) {
        picker.mItemWidth = Utils.dpToPx(context, 70);

        picker.mPaint = new Paint();
        picker.mPaint.setColor(context.getResources().getColor(android.R.color.darker_gray));
        picker.mPaint.setStrokeWidth(picker.getStrokeWidth());
    }
}
