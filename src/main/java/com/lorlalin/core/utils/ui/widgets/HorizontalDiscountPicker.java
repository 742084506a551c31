/*
 * Shows restaurant discounts as a horizontal picker of centered red text, and draws a frame around
 * the middle slot. init reads the screen size to make each item a third of the display width plus
 * 30dp, and creates the paint for the frame. setDiscounts installs an ArrayAdapter of
 * RestaurantDiscount objects. getSelectedDiscount and setSelectedDiscount cast adapter items back
 * to that type, so they rely on that adapter.
 */
package com.lorlalin.core.utils.ui.widgets;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.SpinnerAdapter;

import com.lorlalin.core.R;
import com.lorlalin.core.core.api.model.RestaurantDiscount;
import com.lorlalin.core.utils.Utils;

import java.util.List;

public class HorizontalDiscountPicker extends BaseHorizontalPicker {

    private int mItemWidth;
    private Paint mPaint;

    public HorizontalDiscountPicker(Context context) {
        super(context);
        init(this, context, null);
    }

    public HorizontalDiscountPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(this, context, attrs);
    }

    public HorizontalDiscountPicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(this, context, attrs);
    }

    /**
     * Returns null when there is no adapter or it is empty, which is the state setDiscounts leaves
     * for a null or empty list; otherwise it casts the selected item to RestaurantDiscount.
     */
    public RestaurantDiscount getSelectedDiscount() {
        SpinnerAdapter adapter = getAdapter();
        if (adapter == null || adapter.getCount() == 0) {
            return null;
        }

        RestaurantDiscount discount = (RestaurantDiscount) getSelectedItem();
        return discount;
    }

    @Override
    public int getItemWidth() {
        return mItemWidth;
    }

    /**
     * Subtracts the same 30dp that init adds, so the frame spans one third of the display width:
     * on a 1080px-wide screen items are 360px plus 30dp and the frame is 360px.
     */
    @Override
    protected int getCenterFrameWidth() {
        return mItemWidth - Utils.dpToPx(getContext(), 30);
    }

    @Override
    protected void drawCenterFrame(Canvas canvas, int startX, int endX) {
        int strokeWidth = getStrokeWidth();
        int height = getHeight();

        // Both lines sit half a stroke in from the top and bottom edges so the full stroke width
        // stays inside the view.
        canvas.drawLine(startX, strokeWidth / 2, endX, strokeWidth / 2, mPaint); // top
        canvas.drawLine(startX, height - strokeWidth / 2, endX, height - strokeWidth / 2, mPaint); // bottom
    }

    /**
     * Matches by id rather than by reference and selects the first adapter position with the same
     * id; a null argument, no adapter or no match leaves the selection as it was.
     */
    public void setSelectedDiscount(RestaurantDiscount discount) {
        SpinnerAdapter adapter = getAdapter();
        if (adapter == null || discount == null) {
            return;
        }

        int numDiscounts = adapter.getCount();
        for (int i = 0; i < numDiscounts; i++) {
            RestaurantDiscount next = (RestaurantDiscount) adapter.getItem(i);
            if (next.getId() == discount.getId()) {
                setSelection(i);
                break;
            }
        }
    }

    public void setDiscounts(List<RestaurantDiscount> discounts) {
        if (discounts == null || discounts.isEmpty()) {
            setAdapter(null);
            return;
        }

        // Style, size, layout, gravity, padding and colour are applied only when a new TextView is
        // created; recycled views keep them and only get the new description text.
        setAdapter(new ArrayAdapter<RestaurantDiscount>(getContext(), android.R.layout.test_list_item, discounts) {

            int dp5Px = Utils.dpToPx(getContext(), 5);

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                final TextView textView;
                final RestaurantDiscount item = getItem(position);
                final Resources resources = getResources();
                if (convertView == null) {
                    textView = new TextView(getContext(), null, R.style.TextStyle_Gothem_Bold_Red);
                    textView.setTextSize(16f);

                    textView.setLayoutParams(new LayoutParams(getItemWidth(), LayoutParams.WRAP_CONTENT));
                    textView.setGravity(Gravity.CENTER);
                    // Horizontal padding is twice the vertical, giving 10dp on the sides and 5dp
                    // top and bottom.
                    textView.setPadding(dp5Px * 2, dp5Px, dp5Px * 2, dp5Px);
                    final int pickerColour = resources.getColor(R.color.mgn_primary);
                    textView.setTextColor(pickerColour);
                } else {
                    textView = (TextView) convertView;
                }

                textView.setText(item.getDescription());

                return textView;
            }
        });
    }

    /**
     * The context is cast to Activity to reach the window manager for the display size, so the
     * three constructors need an Activity context; the paint takes the base class stroke width so
     * drawn lines match getStrokeWidth.
     */
    private static void init(HorizontalDiscountPicker picker, Context context, AttributeSet attrs) {
        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        picker.mItemWidth = size.x / 3 + Utils.dpToPx(context, 30);

        picker.mPaint = new Paint();
        picker.mPaint.setColor(context.getResources().getColor(R.color.mgn_primary));
        picker.mPaint.setStrokeWidth(picker.getStrokeWidth());
    }
}
