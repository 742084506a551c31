/*
 * Lists brand logos, and tapping a row asks the host BrandOffersActivity to load that brand's
 * offers, so the context must be that activity. Each getView call inflates a new row and starts
 * loading the selected-style logo into it.
 */
package com.lorlalin.core.old.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.squareup.picasso.Picasso;
import com.lorlalin.core.R;
import com.lorlalin.core.core.api.model.CompanyBrand;
import com.lorlalin.core.old.activities.BrandOffersActivity;
import com.lorlalin.core.utils.ImageUtils;
import com.lorlalin.core.utils.ui.widgets.TextView;

import java.util.List;

public class BrandsSelectAdapter extends BaseAdapter {

	public class Holder {
        ImageView img;
        TextView text;
        public RelativeLayout campusRoot;
	}

	private LayoutInflater inflater;


	private List<CompanyBrand> mBrands;
	private List<CompanyBrand> mSelectedBrands;
	private Context mContext;

	public BrandsSelectAdapter(Context context, List<CompanyBrand> brands) {
		mContext = context;
		mBrands = brands;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}




	@Override
	public int getCount() {
		return mBrands.size();
	}

	@Override
	public CompanyBrand getItem(int position) {
		return mBrands.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}


	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The brand is read once per bind and captured by the click listener, so a click reports
		// the brand that was at this position when the row was built.
		final CompanyBrand brand = mBrands.get(position);
		final View view = inflater.inflate(R.layout.compuses_item_offer,
				null);

        Holder holder = new Holder();

		holder.img = (ImageView) view.findViewById(R.id.brand_logo);

		// The selected-style image path is expanded to a full 2x URL, which Picasso loads into the
		// logo view asynchronously.
		String imageName =  ImageUtils.getBrandSelectedImagePath(brand.getImageLink());
        String imageUrl = ImageUtils.getImage2XFullPath(mContext,imageName);

        Picasso.get()
                .load(imageUrl)
                .into(holder.img);

        view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				((BrandOffersActivity)mContext).getOffers(brand);
			}
		});
		return view;
	}



}
