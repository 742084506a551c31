/*
 * Lists promo code strings in rows inflated from list_item_promo_code. Each row has a delete icon
 * whose tap passes the row position to an AdapterInterface. The adapter removes nothing itself, so
 * the displayed list changes only when setData supplies new data.
 */
package com.lorlalin.core.features.order;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorlalin.core.R;
import com.lorlalin.core.old.activities.BaseActivity;
import com.lorlalin.core.old.adapters.BaseListAdapter;

import java.util.List;

public class PromoCodeListAdapter extends BaseListAdapter {

	private List<String> mPromoCodes;
	private Context mContext;
	private AdapterInterface mListener;

	public PromoCodeListAdapter(BaseActivity context, AdapterInterface listener) {
		super(context);
		this.mContext = context;
		this.mListener = listener;
	}

	@Override
	public int getCount() {
		// A list that was never set counts as empty.
		return mPromoCodes == null ? 0 : mPromoCodes.size();
	}

	@Override
	public String getItem(int position) {
		return mPromoCodes.get(position);
	}

	@Override
	public long getItemId(int id) {
		return id;
	}

	/**
	 * Keeps the given list itself, not a copy, and redraws at once.
	 */
	public void setData(List<String> promoCodes) {
		this.mPromoCodes = promoCodes;
		this.notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater layoutInflater = LayoutInflater.from(mContext);
			convertView = layoutInflater.inflate(R.layout.list_item_promo_code, parent, false);
		}
		String item = getItem(position);

		TextView promoCodeTv = convertView.findViewById(R.id.item_list_promo_code_value);
		promoCodeTv.setText(item);
		// The listener is replaced on every bind so that a recycled row reports its current
		// position, not the one it was first built for.
		convertView.findViewById(R.id.item_list_promo_code_ic_delete).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onDeleteItem(position);
				}
			}
		});
		return convertView;
	}

	public interface AdapterInterface {
		void onDeleteItem(int position);
	}
}
