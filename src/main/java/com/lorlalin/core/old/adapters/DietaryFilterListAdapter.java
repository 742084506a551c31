/*
 * Shows a list of customer facts as dietary filter rows. Each row has the fact's name, an icon
 * found from the fact's id, and a check image that reflects the fact's boolean value. getView
 * reads each item through getItem, and getResourceId turns the id into a drawable looked up by
 * name at run time.
 */
package com.lorlalin.core.old.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorlalin.core.R;
import com.lorlalin.core.core.api.model.CustomerFact;
import com.lorlalin.core.old.activities.BaseActivity;
import com.lorlalin.core.utils.Utils;

import java.util.List;

public class DietaryFilterListAdapter extends BaseListAdapter {
	
	private List<CustomerFact> mPreferencesList;
	
	public DietaryFilterListAdapter(BaseActivity context, List<CustomerFact> preferencesList) {
		super(context);
		this.mPreferencesList = preferencesList;
	}
	
	@Override
	public int getCount() {
		return mPreferencesList.size();
	}
	
	@Override
	public CustomerFact getItem(int position) {
		return this.mPreferencesList.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return Utils.getId(this.mPreferencesList.get(position));
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		final CustomerFact item = getItem(position);
		
		final LayoutInflater inflater = (LayoutInflater) mBaseActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		//get view
		View view = inflater.inflate(R.layout.dietary_filter_item, null);
		
		// type and checkbox
		TextView typeTv = (TextView) view.findViewById(R.id.filter_glucose);
		typeTv.setText(item.getName());
		
		ImageView checkTv = (ImageView) view.findViewById(R.id.filter_glucose_checkbox);
		
		Log.e("id","" + item.getId());
		
		ImageView imageView = (ImageView) view.findViewById(R.id.filter_type);
		int resourceId = getResourceId(item.getId());
		// getIdentifier yields 0 when no drawable matches, so in that case the layout's default
		// icon stays in place.
		if (resourceId != 0) {
			imageView.setImageResource(resourceId);
		}
		// if selected
		if (item.getValue()) {
			checkTv.setVisibility(View.VISIBLE);
			checkTv.setImageResource(R.drawable.check_on);
		}
		else {
			checkTv.setVisibility(View.VISIBLE);
			checkTv.setImageResource(R.drawable.check_off);
		}
		
		return view;
	}
	
	/**
	 * Builds the drawable name from the id, so id 7 looks up "dietary_7". Any exception while
	 * resolving falls back to 0, the no-resource value the caller checks for.
	 */
	private int getResourceId(int id) {
		int resId = 0;
		try {
			resId = mBaseActivity.getResources().getIdentifier("dietary_" + id, "drawable", mBaseActivity.getPackageName());
		}
		catch (Exception e) {
			resId = 0;
		}
		return resId;
	}
	
	
}
