/*
 * Binds one restaurant row's views and turns taps into position callbacks. The presenter pushes
 * display values through the RepositoryRowView setters. These load images with Picasso and format
 * text from resources and app settings. Every tappable child view routes to onClick, which
 * resolves a position and then calls either the favourite callback or the item callback.
 */
package com.lorlalin.core.features.landing.pages.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.lorlalin.core.R;
import com.lorlalin.core.core.api.model.DigitalAsset;
import com.lorlalin.core.core.app.TacitApp;
import com.lorlalin.core.utils.ImageUtils;
import com.lorlalin.core.utils.Utils;
import com.lorlalin.core.utils.ui.picasso.transormations.RoundedCornersTransformation;
import com.lorlalin.core.utils.ui.widgets.TextView;

public class RepositoryViewHolder extends RecyclerView.ViewHolder implements RepositoryRowView, View.OnClickListener {

    private final ItemClickListener mListener;
    private ImageView mMainPicIv;
    /**
     * When non-null, this replaces the adapter position reported on clicks; both shown callers
     * pass null.
     */
    private Integer mTwoViewItemPosition;
    /**
     * True for the standalone single-restaurant view, where every click reports position 0.
     */
    private boolean mIsForSingleView;
    private TextView mAddressTv;
    private ImageView mFavouriteIv;
    private TextView mTitleTv, mNewsTv, mCommingSoonTv;
    private ImageView mCompanyBrandIv;

    public RepositoryViewHolder(View itemView, ItemClickListener listener, boolean isForSingleView, Integer twoViewItemPosition) {
        super(itemView);
        mListener = listener;
        mMainPicIv = (ImageView) itemView.findViewById(R.id.restaurant_iv);
        mTitleTv = (TextView) itemView.findViewById(R.id.title_tv);
        mAddressTv = (TextView) itemView.findViewById(R.id.address_tv);
        mCommingSoonTv = (TextView) itemView.findViewById(R.id.comming_soon_tv);
        mNewsTv = (TextView) itemView.findViewById(R.id.news_tv);
        mFavouriteIv = (ImageView) itemView.findViewById(R.id.favourite_iv);
        mCompanyBrandIv = (ImageView) itemView.findViewById(R.id.company_brand_iv);
        mIsForSingleView = isForSingleView;
        // The row and each child view share this handler, so a tap anywhere in the row reaches
        // onClick.
        itemView.setOnClickListener(this);
        mMainPicIv.setOnClickListener(this);
        mTitleTv.setOnClickListener(this);
        mAddressTv.setOnClickListener(this);
        mCommingSoonTv.setOnClickListener(this);
        mFavouriteIv.setOnClickListener(this);
        mCompanyBrandIv.setOnClickListener(this);
        if (twoViewItemPosition != null) {
            mTwoViewItemPosition = twoViewItemPosition;
        }
    }

    @Override
    public void setPicture(DigitalAsset digitalAsset) {
        // ImageUtils turns the asset into a full URL, and the placeholder shows until Picasso
        // finishes loading.
        String urlPath = ImageUtils.getImageD2XFullPath(mMainPicIv.getContext(), digitalAsset);


        Picasso.get()
                .load(urlPath)
                .noFade()
                .placeholder(R.drawable.restaurant_placeholder)
                .into(mMainPicIv);
    }

    @Override
    public void setCompanyBrandLogo(String companyBrandLogoUrl) {
        String urlPath = ImageUtils.getImage2XFullPath(mCompanyBrandIv.getContext(), companyBrandLogoUrl);

        Picasso.get()
                .load(urlPath)
                .noFade()
                .transform(new RoundedCornersTransformation(5, 5))
                .into(mCompanyBrandIv);
    }

    @Override
    public void setTitle(String title) {
        // The cut string comes from app settings and is applied by Utils.getCutOffRestaurantName
        // before display.
        String restaurantNameCutString = TacitApp.getInstance(mTitleTv.getContext()).getSettings().getRestaurantNameCutString();
        String titleString = Utils.getCutOffRestaurantName(title, restaurantNameCutString);
        mTitleTv.setText(titleString);
    }

    @Override
    public void setAddress(String address, boolean hasDistance, boolean showKm) {
        String addressString = address;
        // With a distance, the address is passed as the format argument of the km or miles string,
        // chosen by showKm. Without a distance it is shown as given.
        if(hasDistance) {
            addressString = mAddressTv.getContext().getResources().getString(showKm ? R.string.part_landing_value_distance_measuring_km_inline :
                    R.string.part_landing_value_distance_measuring_miles_inline, addressString);
        }

        mAddressTv.setText(addressString);
    }

    @Override
    public void setNews(String news) {
        mNewsTv.setText(news);
    }

    @Override
    public void setTextComingOrClosed(boolean comingSoon) {
        // True shows the coming-soon text and false the closed text; visibility is set separately.
        mCommingSoonTv.setText(comingSoon ? R.string.comming_soon : R.string.title_closed);
    }

    @Override
    public void setShowComingOrClosed(boolean show) {
        mCommingSoonTv.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setShowFavourite(boolean show) {
        // INVISIBLE rather than GONE keeps the icon's space, so the row layout does not shift when
        // the star is hidden.
        mFavouriteIv.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void setFavouriteEnable(boolean enabled) {
        mFavouriteIv.setImageResource(enabled ? R.drawable.star : R.drawable.star_outline);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        int position;
        if (mIsForSingleView) {
            position = 0;
        } else {
            // A fixed position, when given, takes precedence over getAdapterPosition.
            position = mTwoViewItemPosition == null ? getAdapterPosition() : mTwoViewItemPosition;
        }
        // NO_POSITION means the holder has no current adapter position, for example during
        // removal, so the click is dropped.
        if (position == RecyclerView.NO_POSITION) return;
        // Only the favourite icon calls onFavouriteClick; every other registered view counts as an
        // item click.
        if (id == R.id.favourite_iv) {
            mListener.onFavouriteClick(position);
        } else {
            mListener.onItemClick(position);
        }
    }
}
