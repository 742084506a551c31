/*
 * Holds the views of one special event card and fills them from a SpecialEvent; both a
 * RecyclerView adapter and a pager adapter use it. bind sets the price text, the name and
 * description in the chosen language, the add button's visibility and the first image. onClick
 * turns taps on the card or its add button into listener callbacks carrying the card's position.
 */
package com.lorlalin.core.old.adapters;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.lorlalin.core.R;
import com.lorlalin.core.core.api.model.DigitalAsset;
import com.lorlalin.core.core.api.model.Price;
import com.lorlalin.core.core.api.model.SpecialEvent;
import com.lorlalin.core.utils.ImageUtils;
import com.lorlalin.core.utils.Utils;
import com.lorlalin.core.utils.ui.picasso.transormations.RoundedCornersTransformation;
import com.lorlalin.core.utils.ui.widgets.Button;
import com.lorlalin.core.utils.ui.widgets.TextView;

import java.util.List;

public class EventHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private final Context mContext;
    private final boolean mIsFrench;
    private final EventItemsListAdapter.OnItemClickListener mListener;

    public ImageView mFeatureIv;
    public TextView mEventName;
    public TextView mEventPrice;
    public TextView mEventDescription;
    public Button mAddButton;
    /**
     * Explicit position for holders not managed by a RecyclerView; when it is null, onClick falls
     * back to getAdapterPosition.
     */
    public Integer mPosition;

    public void setPosition(Integer position) {
        mPosition = position;
    }

    public EventHolder(View itemView, boolean isFrench, EventItemsListAdapter.OnItemClickListener listener) {
        super(itemView);

        mContext = itemView.getContext();

        mFeatureIv = (ImageView) itemView.findViewById(R.id.feature_iv);
        mEventName = (TextView) itemView.findViewById(R.id.event_name);
        mEventPrice = (TextView) itemView.findViewById(R.id.event_price_description);
        mEventDescription = (TextView) itemView.findViewById(R.id.event_description);
        mAddButton = (Button) itemView.findViewById(R.id.add_button);
        mIsFrench = isFrench;
        mListener = listener;

        // The same handler serves the whole card and the add button; onClick tells them apart by
        // view id.
        itemView.setOnClickListener(this);
        mAddButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // With no listener, taps are ignored, and a position of NO_POSITION is skipped so no
        // callback gets an invalid index.
        if (mListener != null) {
            int position = mPosition == null ? getAdapterPosition() : mPosition;
            if (position != RecyclerView.NO_POSITION) {
                if (v.getId() == R.id.add_button) {
                    mListener.onAddItemClick(mAddButton, position);
                }
                else {
                    mListener.onItemClick(itemView, position);
                }
            }
        }
    }

    public void bind(SpecialEvent event) {
        // getPrices() is dereferenced before the null check, so it must not return null. When the
        // list is empty, the price text is cleared.
        if (!event.getPrices().isEmpty()) {
            List<Price> prices = event.getPrices();
            // The list's highest and lowest prices are passed together to the formatter to build
            // the price text.
            Price maxPrice = Utils.getMaxPrice(prices);
            Price minPrice = Utils.getMinPrice(prices);
            if (prices != null && !prices.isEmpty()) {
                mEventPrice.setText(Utils.getPriceFormatted(maxPrice, minPrice));
            }
        }
        else {
            mEventPrice.setText("");
        }
        mEventName.setText(mIsFrench ? event.getNameFrench() : event.getName());
        mEventDescription.setText(mIsFrench ? event.getDescriptionFrench() : event.getDescription());
        if (event.isDisabled()) {
            // INVISIBLE rather than GONE keeps the button's space, so disabled cards keep the same
            // layout.
            mAddButton.setVisibility(View.INVISIBLE);
        }
        else {
            mAddButton.setVisibility(View.VISIBLE);
        }

        // Only the first digital asset is shown; with none, the image is GONE so the card
        // collapses around the text.
        if (event.getDigitalAssets() != null && event.getDigitalAssets().size() > 0) {
            DigitalAsset image = event.getDigitalAssets().get(0);
            String imagePath = ImageUtils.getImageL2XFullPath(mContext, image);
            // Loads with corner parameters 10 and 10, and falls back to loyalty_holder if the load
            // fails.
            Picasso.get().load(imagePath).error(R.drawable.loyalty_holder).transform(new RoundedCornersTransformation(10, 10)).into(mFeatureIv);
            mFeatureIv.setVisibility(View.VISIBLE);
        }
        else {
            mFeatureIv.setVisibility(View.GONE);
        }
    }
}
