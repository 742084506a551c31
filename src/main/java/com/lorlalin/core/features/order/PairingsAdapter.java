/*
 * Binds an array of menu item groups to rows that show the group name and a circle-cropped image
 * loaded with Picasso, and reports taps to one OnItemClickListener. The image comes from the first
 * digital asset's full path. When there is no such path, or loading fails, showErrorImage loads
 * the fallback given to the constructor. getMenuGroupByPosition returns the group at a position,
 * such as the one a click reports.
 */
package com.lorlalin.core.features.order;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.lorlalin.core.R;
import com.lorlalin.core.core.api.model.DigitalAsset;
import com.lorlalin.core.core.api.model.MenuItemGroup;
import com.lorlalin.core.utils.ImageUtils;
import com.lorlalin.core.utils.ui.picasso.transormations.CropCircleTransformation;
import com.lorlalin.core.utils.ui.widgets.TextView;

import java.util.List;

public class PairingsAdapter extends RecyclerView.Adapter<PairingsAdapter.ViewHolder> {

    private MenuItemGroup[] mDataset;
    private Context mContext;
    private OnItemClickListener mListener;
    private String mErrorImage;

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView mTitle;
        ImageView mIcon;
        ViewGroup mLayout;
        /**
         * Copied from the adapter when the holder is created, so a listener set later through
         * setOnItemClickListener does not reach holders that already exist.
         */
        private final OnItemClickListener mListener;

        public ViewHolder(View v,OnItemClickListener mListener) {
            super(v);
            mTitle = v.findViewById(R.id.pairings_tv);
            mIcon = v.findViewById(R.id.pairings_iv);
            mLayout = (ViewGroup) v.findViewById(R.id.group_ll);
            mLayout.setOnClickListener(this);
            this.mListener = mListener;
        }

        @Override
        public void onClick(View v) {
            if (mListener != null) {
                final int position = getAdapterPosition();
                // NO_POSITION comes back when the item was removed, or the data changed and no
                // layout has run yet; such taps are dropped.
                if (position != RecyclerView.NO_POSITION) {
                    // Reports the whole row view, not just the tapped group layout.
                    mListener.onItemClick(itemView, position);
                }
            }
        }
    }


    public PairingsAdapter(Context context, MenuItemGroup[] myDataset, String defaultImage) {
        this.mContext = context;
        this.mDataset = myDataset;
        this.mErrorImage = defaultImage;
    }

    public void setOnItemClickListener(final OnItemClickListener clickListener) {
        this.mListener = clickListener;
    }

    @Override
    public PairingsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_pairings, parent, false);
        return new ViewHolder(view,mListener);
    }

    @Override
    public void onBindViewHolder(PairingsAdapter.ViewHolder holder, int position) {
        // A null or empty dataset shows only the fallback image and leaves the title untouched.
        if (mDataset != null && mDataset.length > 0) {
            final MenuItemGroup group = mDataset[position];
            holder.mTitle.setText(group.getName());
            final List<DigitalAsset> constituentPhotos = group.getDigitalAssets();
            // The full path is computed twice: once to test for null and once to load it.
            if (constituentPhotos.size() > 0 && ImageUtils.getImageFullPath(mContext, constituentPhotos.get(0)) != null) {
                Picasso.get()
                        .load(ImageUtils.getImageFullPath(mContext, constituentPhotos.get(0)))
                        .transform(new CropCircleTransformation())
                        .into(holder.mIcon,new Callback() {
                            @Override
                            public void onSuccess() {

                            }

                            @Override
                            public void onError(Exception e) {
                                // A load failure falls back to the same image used when no asset
                                // is available.
                                showErrorImage(holder);
                            }
                        });
            } else
                showErrorImage(holder);
        } else
            showErrorImage(holder);
    }

    /**
     * A null fallback leaves the icon as it was, an empty one loads the bundled drawable, and any
     * other value is passed to Picasso as the path to load.
     */
    protected void showErrorImage(PairingsAdapter.ViewHolder holder) {
        if (mErrorImage != null) {
            if (!mErrorImage.isEmpty()) {
                Picasso.get()
                        .load(mErrorImage)
                        .transform(new CropCircleTransformation())
                        .into(holder.mIcon);
            } else
                Picasso.get()
                        .load(R.drawable.ic_right_menu_dinein_available)
                        .transform(new CropCircleTransformation())
                        .into(holder.mIcon);
        }
    }


    @Override
    public int getItemCount() {
        return mDataset.length;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * There is no bounds check, so the position must lie within the array.
     */
    public MenuItemGroup getMenuGroupByPosition(int position) {
        return mDataset[position];
    }

}
