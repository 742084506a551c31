/*
 * Lists the sizes (prices) of the menu item held in the current order item as option rows. Each
 * row shows the size name, the price tinted with the accent colour, an optional calorie count, a
 * check mark on the selected price and a sold-out label. The data come from the hosting activity,
 * which must implement OrderHolder. The adapter keeps no copy of the list, so each call reads the
 * order item's current prices. getView ignores convertView and inflates a fresh row each time.
 */
package com.lorlalin.core.old.adapters;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorlalin.core.R;
import com.lorlalin.core.core.api.model.Price;
import com.lorlalin.core.core.api.model.Restaurant;
import com.lorlalin.core.old.activities.BaseActivity;
import com.lorlalin.core.old.fragments.OrderHolder;
import com.lorlalin.core.utils.Utils;

public class MenuItemSizeAdapter extends BaseListAdapter {
	private int mAccentColor;
    Restaurant mRestaurant;


    public MenuItemSizeAdapter(BaseActivity parent, Restaurant restaurant, int accentColor) {
		super(parent);
        mRestaurant = restaurant;
		mAccentColor = accentColor;
	}
	

	public int getCount() {
		// The cast throws if the activity passed to the constructor does not implement
		// OrderHolder.
		return ((OrderHolder)mBaseActivity).getOrderItem().getMenuItem().getPrices().size();
	}


	@Override
	public Price getItem(int position) {
		return ((OrderHolder)mBaseActivity).getOrderItem().getMenuItem().getPrices().get(position);
	}


	@Override
	public long getItemId(int position) {
		return Utils.getId(((OrderHolder)mBaseActivity).getOrderItem().getMenuItem().getPrices().get(position));
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Price price = getItem(position);
		
	    LayoutInflater inflater = (LayoutInflater) mBaseActivity
	            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    
	    View rowView = inflater.inflate(R.layout.options_size_row, null);
	    
	    TextView size = (TextView)rowView.findViewById(R.id.size);
	    TextView priceText = ((TextView) rowView.findViewById(R.id.price));
	    View soldout = rowView.findViewById(R.id.layout_sold_out);

	    size.setText(price.getSize());
        // Calories are shown only when the price has a count and the restaurant's preferences
        // enable them. For example, 3.50 with 420 gives the formatted amount followed by " (420
        // Cals)".
        String calCount = price.getCalCount() == null ? "" : String.valueOf(price.getCalCount());
        if(!calCount.isEmpty() && mRestaurant != null && mRestaurant.getPreferences().getDisplayCalCountFlag()) {
            priceText.setText(Utils.formatShortPrice(price.getAmount()) + " (" + calCount + " Cals)");
        }
        else {
            priceText.setText(Utils.formatShortPrice(price.getAmount()));
        }

	    priceText.setTextColor(mAccentColor);
	    // Only the first row shows the top shadow.
	    if (position == 0) {
	    	rowView.findViewById(R.id.options_item_top_shadow).setVisibility(View.VISIBLE);
	    } else {
	    	rowView.findViewById(R.id.options_item_top_shadow).setVisibility(View.GONE);
	    }
	    
	    RelativeLayout confirmLayout = (RelativeLayout) rowView.findViewById(R.id.check_image_lay);
	    ImageView confirmImage = (ImageView) rowView.findViewById(R.id.confirm_image);
	    Drawable drawable = mBaseActivity.getResources().getDrawable(R.drawable.modifier_check);
	    drawable.setColorFilter(new PorterDuffColorFilter(mAccentColor, PorterDuff.Mode.SRC_IN));	    
	    confirmImage.setImageDrawable(drawable);

	    // A row is marked selected when its price id matches the order item's current price; none
	    // is marked while that price is null.
	    Price p = ((OrderHolder)mBaseActivity).getOrderItem().getPrice();
	    if(p != null && p.getId() == price.getId()) {
	    	confirmLayout.setVisibility(View.VISIBLE);
	    }
	    else {
	    	confirmLayout.setVisibility(View.GONE);
	    }
	    
		// A sold-out price hides its amount and shows the sold-out layout instead.
		if(price.isSoldOut()){
			priceText.setVisibility(View.GONE);
			soldout.setVisibility(View.VISIBLE);
		}
		else{
			soldout.setVisibility(View.GONE);
			priceText.setVisibility(View.VISIBLE);

		}
	    
	    return rowView;
	}

}
