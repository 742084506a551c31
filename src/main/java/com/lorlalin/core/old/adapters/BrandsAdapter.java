/*
 * Builds brand tiles whose taps add a brand to a shared selection list or remove it. getView
 * builds a row, shows the unselected logo or the brand name, and calls selectCampus for brands
 * already selected. Row clicks then call selectCampus or deselectCampus, chosen by a string tag on
 * the logo view. Both paths report the whole selection list to the OnCampusSelected listener and
 * may change the host's select-all text through BrandsOperation, so the context must implement
 * that interface.
 */
package com.lorlalin.core.old.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.squareup.picasso.Picasso;
import com.lorlalin.core.R;
import com.lorlalin.core.core.api.model.CompanyBrand;
import com.lorlalin.core.core.managers.handlers.OnCampusSelected;
import com.lorlalin.core.old.activities.BrandsOperation;
import com.lorlalin.core.utils.ImageUtils;
import com.lorlalin.core.utils.ui.picasso.transormations.RoundedCornersTransformation;
import com.lorlalin.core.utils.ui.widgets.TextView;

import java.util.List;

public class BrandsAdapter extends BaseAdapter {

	/**
	 * Views of one tile, filled fresh in each getView call and captured by that row's click
	 * listener.
	 */
	public class Holder {
		ImageView img,imgSelected;
		TextView text;
		View back;
		RelativeLayout campusRoot;
	}

	private LayoutInflater inflater;
	private volatile List<CompanyBrand> mBrands;
	/**
	 * This is the caller's list itself, not a copy, so the click handler's add and remove change
	 * the caller's list; selectAll swaps in another list.
	 */
	private List<CompanyBrand> mSelectedBrands;
	private Context mContext;
	private static final String TAG = "BrandsAdapter";
	
	private final OnCampusSelected mListener;

	public BrandsAdapter(Context context, List<CompanyBrand> brands,
			List<CompanyBrand> selectedBandes, OnCampusSelected listener) {
		mContext = context;
		mBrands = brands;
		this.mSelectedBrands = selectedBandes;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mListener = listener;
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

	@SuppressLint({ "InflateParams", "ViewHolder" })
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// A new row and holder are built on every call and convertView is overwritten, so a tile's
		// state lives only in the logo tag of the row returned here.
		Holder holder = new Holder();
		convertView = inflater.inflate(R.layout.compuses_item, null);
		holder.img = (ImageView) convertView.findViewById(R.id.brand_logo);
		holder.imgSelected = (ImageView) convertView.findViewById(R.id.brand_selected);
		holder.back = convertView.findViewById(R.id.solid_back);
		holder.text = (TextView) convertView.findViewById(R.id.brand_text);
		holder.campusRoot = (RelativeLayout)convertView.findViewById(R.id.campus_item_root);

        String imageUrl = ImageUtils.getBrandNotSelectedImagePath(mContext, mBrands.get(position).getImageLink());
        imageUrl = ImageUtils.getImage2XFullPath(mContext,imageUrl);
       //load brands to grid view
		Drawable drawable = mContext.getResources().getDrawable(R.drawable.brand_round_shape);
		drawable.setColorFilter(new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN));
		holder.campusRoot.setBackground(drawable);
		if(mBrands.get(position).isdeselectedLogoFailed()) {

			holder.campusRoot.setBackground(mContext.getResources().getDrawable(R.drawable.brand_round_shape));
			holder.img.setVisibility(View.GONE);
			holder.text.setVisibility(View.VISIBLE);
			holder.text.setText(mBrands.get(position).getName());
			holder.text.setTextColor(Color.WHITE);

		} else {
			holder.img.setVisibility(View.VISIBLE);
			loadImage(holder.campusRoot, position, holder.img, holder.text, imageUrl, false);
		}
		// This tag is the tile's only state record: the click handler reads it to choose between
		// selecting and deselecting.
		holder.img.setTag("notselected");
		// Shows the select-all text while some brand is unselected (for example 5 brands with 3
		// selected) and hides it once the counts are equal.
		if (mBrands.size() > mSelectedBrands.size()) {
			((BrandsOperation)mContext).showSelectAllText();
		}else {
			((BrandsOperation)mContext).hideSelectAllText();
		}

		// Brands are matched to the selection by id, so a different object with the same id still
		// draws the tile as selected.
		if (mSelectedBrands != null && !mSelectedBrands.isEmpty()) {
			for (CompanyBrand brand : mSelectedBrands) {
				if (brand.getId() == mBrands.get(position).getId()) {
					selectCampus(holder, position);
					break;
				}
			}
		}
		// Disabled brands are drawn at 30% opacity; their clicks and both helpers return early.
		if(mBrands.get(position) != null && !mBrands.get(position).isEnabled()) {
			convertView.setAlpha(0.3f);
		}
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if(!mBrands.get(position).isEnabled()) {
					return;
				}
				// A tile tagged selected is removed from the list and redrawn unselected; a tile
				// tagged notselected is added and redrawn selected.
				if (holder.img.getTag().toString().equals("selected")) {
					mSelectedBrands.remove(mBrands.get(position));
					deselectCampus(holder, position);

				} else if (holder.img.getTag().toString()
						.equals("notselected")) {

					CompanyBrand sCampus = mBrands.get(position);
					mSelectedBrands.add(sCampus);	
					selectCampus(holder, position);
				}

			}
		});
		changePadding(holder);
		return convertView;
	}

	/**
	 * Only draws the tile as selected and reports the selection; the brand must already be in the
	 * list.
	 */
	private void selectCampus(final Holder holder, final int position) {
		if(!mBrands.get(position).isEnabled()) {
			return;
		}
		String selectedImageName = ImageUtils.getBrandSelectedImagePath(mBrands.get(position).getImageLink());
        String selectedImageUrl = ImageUtils.getImage2XFullPath(mContext,selectedImageName);
		String colorHex = mBrands.get(position).getAccentColor();
		// With a usable logo, the selected image is loaded over the plain one, and an empty URL
		// gives the plain logo a color shape instead; otherwise the brand name in white stands in.
		if(!mBrands.get(position).isLogoFailed() && selectedImageUrl != null) {
			holder.img.setVisibility(View.VISIBLE);
			holder.campusRoot.setBackground(mContext.getResources().getDrawable(R.drawable.brand_round_shape));
			holder.imgSelected.setVisibility(View.VISIBLE);

			if (selectedImageUrl.isEmpty()) {
				holder.img.setBackground(mContext.getResources().getDrawable(R.drawable.brand_color_round_shape));
			} else {
				loadImage(holder.campusRoot, position, holder.imgSelected, holder.text, selectedImageUrl, true );
			}
		} else {
			holder.campusRoot.setBackground(mContext.getResources().getDrawable(R.drawable.brand_round_shape));
			holder.img.setVisibility(View.GONE);
			holder.text.setVisibility(View.VISIBLE);
			holder.text.setText(mBrands.get(position).getName());
			holder.text.setTextColor(Color.WHITE);

		}


        holder.img.setTag("selected");
		changePadding(holder);

		// Tints the root background with the brand's accent color, or with mgn_accent when none is
		// set; a color string that Color.parseColor rejects leaves the current tint.
		try {
			if (TextUtils.isEmpty(colorHex))
			{
				holder.back.setVisibility(View.VISIBLE);

				//if no color hex then set default color "mgn_accent"
				Drawable background = holder.campusRoot.getBackground();
				background.setColorFilter(new PorterDuffColorFilter(mContext.getResources().getColor(R.color.mgn_accent), PorterDuff.Mode.SRC_IN));
			} else {
				Drawable background = holder.campusRoot.getBackground();
				background.setColorFilter(new PorterDuffColorFilter(Color.parseColor(colorHex), PorterDuff.Mode.SRC_IN));
			}
		} catch (Exception ex)
		{
			//do nothing
		}
		if (mBrands.size() > mSelectedBrands.size()) {
			((BrandsOperation)mContext).showSelectAllText();
		}else {
			((BrandsOperation)mContext).hideSelectAllText();
		}

		mListener.onCampusSelected(mSelectedBrands);

	}

	/**
	 * For a null or empty link, hides the image and shows the brand name, tinted with the accent
	 * color when one is set; with an accent color but an empty name, the text is left as it was.
	 */
	private void loadImage(View imgHolder, int pos, ImageView brandImage, TextView brandTxt, String imageLink, boolean isSelected) {
		if (imageLink == null || TextUtils.isEmpty(imageLink)) {
			brandImage.setVisibility(View.GONE);
			CompanyBrand brand = mBrands.get(pos);
			if(brand.getAccentColor() != null && !brand.getAccentColor().isEmpty()) {

				if (!brand.getName().isEmpty()) {
					brandTxt.setVisibility(View.VISIBLE);
					brandTxt.setText(brand.getName());
					try {
						brandTxt.setTextColor(Color.parseColor(brand.getAccentColor()));
					}catch(IllegalArgumentException ex) {
						Log.e(TAG,  "Wrong accent color for brand" + brand.getId(), ex);
					}
				}
			} else {
				brandImage.setVisibility(View.GONE);
				brandTxt.setVisibility(View.VISIBLE);
				brandTxt.setText(brand.getName());
			}
		} else {
			Picasso.get()
					.load(imageLink)
					.transform(new RoundedCornersTransformation(10, 0))
					.into(brandImage);
		}
	}

	/**
	 * Replaces the selection and rebuilds every row, and each row then rechecks its membership by
	 * id; the listener is not called here.
	 */
	public void selectAll(List<CompanyBrand> brands) {
		mSelectedBrands = brands;
		((BrandsOperation)mContext).hideSelectAllText();
		notifyDataSetChanged();
	}

	/**
	 * Redraws a tile unselected once the caller has removed its brand: white-tinted background,
	 * hidden accent back, and the unselected logo or the name fallback.
	 */
	private void deselectCampus(Holder holder, int position) {
		if(!mBrands.get(position).isEnabled()) {
			return;
		}

		Drawable drawable = mContext.getResources().getDrawable(R.drawable.brand_round_shape);
		drawable.setColorFilter(new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN));

		holder.back.setVisibility(View.GONE);
		holder.campusRoot.setBackground(drawable);
        String imageUrl = ImageUtils.getBrandNotSelectedImagePath(mContext, mBrands.get(position).getImageLink());
        imageUrl = ImageUtils.getImage2XFullPath(mContext,imageUrl);
		if(mBrands.get(position).isdeselectedLogoFailed()) {
			holder.campusRoot.setBackground(mContext.getResources().getDrawable(R.drawable.brand_round_shape));
			holder.img.setVisibility(View.GONE);
			holder.text.setVisibility(View.VISIBLE);
			holder.text.setText(mBrands.get(position).getName());
			holder.text.setTextColor(Color.WHITE);
		} else {
			holder.img.setVisibility(View.VISIBLE);
			loadImage(holder.campusRoot, position, holder.img, holder.text, imageUrl, false);
			holder.imgSelected.setVisibility(View.GONE);
		}


        holder.img.setTag("notselected");

        // Unlike selectCampus, this can only show the select-all text, never hide it.
        mListener.onCampusSelected(mSelectedBrands);
		if (mBrands.size() > mSelectedBrands.size()) {
            ((BrandsOperation)mContext).showSelectAllText();
        }
	}

	public List<CompanyBrand> getSelectedCampuses() {
		return mSelectedBrands;
	}

	private void changePadding(Holder holder) {
	}

}
