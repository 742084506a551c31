/*
 * Lists the menu options for an item being ordered. Each row shows the option's name, its non-zero
 * prices joined with slashes plus calorie text, and a check image when the current order already
 * includes that option. The hosting activity supplies the order through OrderHolder. The
 * sizeOptions flag chooses whether size options or common options are compared.
 */
package com.lorlalin.core.old.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorlalin.core.R;
import com.lorlalin.core.core.api.model.MenuItem;
import com.lorlalin.core.core.api.model.OrderMenuItem;
import com.lorlalin.core.core.api.model.Price;
import com.lorlalin.core.core.api.model.Restaurant;
import com.lorlalin.core.old.activities.BaseActivity;
import com.lorlalin.core.old.fragments.OrderHolder;
import com.lorlalin.core.utils.Utils;

import java.util.List;

public class ItemDetailOptionsListAdapter extends BaseListAdapter {
	
	private List<MenuItem> mMenuItems;
	private Context mContext;
	/**
	 * When true, only the first row shows the top shadow.
	 */
	private boolean mShowShadow;
	private boolean mSizeOptions;
	private Restaurant mRestaurant;
	static class ViewHolder {
		public TextView menuItemInfo;
		public TextView menuItemPrice;
		public View shadow;
		public ImageView checkImage;
	}
	
	public ItemDetailOptionsListAdapter(Restaurant restaurant, BaseActivity context, List<MenuItem> menuItems, boolean showShadow, boolean sizeOptions) {
		super(context);
		
		mMenuItems = menuItems;
		// Kept as a Context but later cast to OrderHolder in getView, so the activity passed in
		// must implement that interface.
		mContext = context;
		mShowShadow = showShadow;
		mSizeOptions = sizeOptions;
		mRestaurant = restaurant;
	}
	
	@Override
	public int getCount() {
		return mMenuItems.size();
	}
	
	@Override
	public MenuItem getItem(int position) {
		return mMenuItems.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return getItem(position).getId();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		//inflate view
		View rowView = convertView;
		if (rowView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowView = inflater.inflate(R.layout.options_item_row, parent, false);
			// configure view holder
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.menuItemInfo = (TextView) rowView.findViewById(R.id.options_item_row_name);
			viewHolder.menuItemPrice = (TextView) rowView.findViewById(R.id.options_item_row_price);
			viewHolder.shadow = rowView.findViewById(R.id.options_item_top_shadow);
			viewHolder.checkImage = (ImageView) rowView.findViewById(R.id.check_image);
			rowView.setTag(viewHolder);
		}
		
		// fill view
		final ViewHolder holder = (ViewHolder) rowView.getTag();
		final MenuItem item = getItem(position);
		holder.menuItemInfo.setText(item.getName());

		
		if (mShowShadow && position == 0) {
			holder.shadow.setVisibility(View.VISIBLE);
		}
		else {
			holder.shadow.setVisibility(View.GONE);
		}
		
		// generate prices
		int count = item.getPrices().size();
		StringBuilder priceString = new StringBuilder();
		String separator = "";
		// Zero amounts are skipped, and the separator is set only after the first kept price. For
		// example, amounts 0, a and b give the short forms of a and b joined as a/b.
		for (int i = 0; i < count; i++) {
			Price price = item.getPrices().get(i);
			if (price.getAmount() != 0) {
				priceString.append(separator + Utils.formatShortPrice(price.getAmount()));
				separator = "/";
			}
		}
		
		// price with calories, or hidden when free
		if (!priceString.toString().equalsIgnoreCase("")) {
			String calories = Utils.getCalories(mRestaurant, item);
			holder.menuItemPrice.setVisibility(View.VISIBLE);
			holder.menuItemPrice.setText(priceString + calories);
			holder.checkImage.setImageResource(R.drawable.green_check);
		} else {
			holder.menuItemPrice.setVisibility(View.GONE);
			holder.checkImage.setImageResource(R.drawable.blue_check);
		}
		
		// Throws ClassCastException if the activity does not implement OrderHolder.
		OrderHolder orderHolder = (OrderHolder) mContext;
		OrderMenuItem orderItem = orderHolder.getOrderItem();
		List<OrderMenuItem> subItems = null;
		if (mSizeOptions) {
			subItems = orderItem.getSizeOptions();
		}
		else {
			subItems = orderItem.getCommonOptions();
		}
		
		boolean added = false;
		// A row counts as added when any sub-item in the chosen option list has this menu item's
		// id; the loop stops at the first match.
		for (OrderMenuItem orderMenuItem : subItems) {
			if (orderMenuItem.getMenuItemId() == item.getId()) {
				added = true;
				break;
			}
		}
		
		if (added) {
			holder.checkImage.setVisibility(View.VISIBLE);
		}
		else {
			holder.checkImage.setVisibility(View.GONE);
		}
		
		return rowView;
	}
	
	@Override
	public boolean isEnabled(int position) {
		return true;
	}
}
