/*
 * Shows a given list of prices as rows of size and formatted amount for a size-choosing dialog.
 * getView inflates a new row for every call, and only the last row hides its dividers.
 */
package com.lorlalin.core.old.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorlalin.core.R;
import com.lorlalin.core.core.api.model.Price;
import com.lorlalin.core.old.activities.BaseActivity;
import com.lorlalin.core.utils.Utils;

import java.util.List;

public class MenuItemSizeChooserAdapter extends BaseListAdapter {

	/**
	 * Kept as given and read on each call, so getCount follows the list's current size.
	 */
	private List<Price> mPrices;

	public MenuItemSizeChooserAdapter(BaseActivity parent, List<Price> prices) {
		super(parent);
		mPrices = prices;
	}


	public int getCount() {
		return mPrices.size();
	}


	@Override
	public Price getItem(int position) {
		return mPrices.get(position);
	}


	@Override
	public long getItemId(int position) {
		return Utils.getId(mPrices.get(position));
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Price price = getItem(position);

	    LayoutInflater inflater = (LayoutInflater) mBaseActivity
	            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	    View rowView = inflater.inflate(R.layout.choose_price_dialog_row, null);

	    TextView size = (TextView)rowView.findViewById(R.id.choose_price_dialog_size);
	    TextView priceText = ((TextView) rowView.findViewById(R.id.choose_price_dialog_price));

	    size.setText(price.getSize());

		priceText.setText(Utils.formatShortPrice(price.getAmount()));



		// With three prices, rows 0 and 1 show both dividers, and row 2 hides both, so the last
		// row has no dividers.
		if (position == getCount()-1) {
			rowView.findViewById(R.id.choose_price_gray_divider).setVisibility(View.GONE);
			rowView.findViewById(R.id.choose_price_white_divider).setVisibility(View.GONE);
	    } else {
			rowView.findViewById(R.id.choose_price_gray_divider).setVisibility(View.VISIBLE);
			rowView.findViewById(R.id.choose_price_white_divider).setVisibility(View.VISIBLE);
	    }

	    return rowView;
	}

}
