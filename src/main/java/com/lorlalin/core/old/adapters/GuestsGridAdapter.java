/*
 * Fills a grid of guests with one cell per avatar URL, each showing a rounded avatar loaded with
 * Picasso and the name at the same index. Cells reuse their views through a ViewHolder stored as
 * the view's tag. Any drawable invalidation reported through the Drawable callback refreshes the
 * whole grid.
 */
package com.lorlalin.core.old.adapters;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.squareup.picasso.Picasso;
import com.lorlalin.core.R;
import com.lorlalin.core.old.activities.BaseActivity;
import com.lorlalin.core.utils.ui.widgets.RoundedCorner.RoundedImageView;
import com.lorlalin.core.utils.ui.widgets.TextView;

import java.util.ArrayList;

public class GuestsGridAdapter extends BaseAdapter implements Drawable.Callback {
    private ArrayList<String> mAvatarUrls;
    /**
     * Parallel to mAvatarUrls and read with the same position, so it needs at least as many
     * entries as there are URLs.
     */
    private ArrayList<String> mNameList;

    private LayoutInflater mInflater;
    private BaseActivity mActivity;

    private Drawable[] mDrawables;

    public GuestsGridAdapter(BaseActivity activity, ArrayList<String> avatarUrls, ArrayList<String> nameList) {
        mAvatarUrls = avatarUrls;
        mActivity = activity;
        mNameList = nameList;
        mDrawables = new Drawable[avatarUrls.size()];
    }

    @Override
    public int getCount() {
        // The cell count comes from the avatar list alone.
        return mAvatarUrls.size();
    }

    @Override
    public String getItem(int position) {
        return mAvatarUrls.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        ViewHolder holder;

        if (view == null) {
            mInflater = mActivity.getLayoutInflater();
            // Inflated against the parent but not attached to it, so the grid keeps control of
            // where the cell goes.
            view = mInflater.inflate(R.layout.grid_item_layout, parent, false);

            holder = new ViewHolder();

            holder.image = (RoundedImageView) view.findViewById(R.id.guest_image);
            holder.image.setPadding(0,0,0,0);
            holder.username = (TextView)view.findViewById(R.id.grid_username);

            view.setTag(holder);
        } else {
            holder = (ViewHolder)view.getTag();
        }

        String url = mAvatarUrls.get(position);
        // For a null or empty URL the default profile image is shown. Cancelling first stops an
        // earlier load for a recycled cell from replacing that default.
        if (TextUtils.isEmpty(url)) {
            Picasso.get().cancelRequest(holder.image);
            holder.image.setImageResource(R.drawable.profile);
        } else {
            Picasso.get().load(url).placeholder(R.drawable.loyalty_placeholder).into(holder.image);
        }
        holder.username.setVisibility(View.VISIBLE);
        holder.username.setText(mNameList.get(position));

        return view;
    }

    @Override
    public void invalidateDrawable(Drawable who) {
        notifyDataSetChanged();
    }

    @Override
    public void scheduleDrawable(Drawable who, Runnable what, long when) {
    }

    @Override
    public void unscheduleDrawable(Drawable who, Runnable what) {
    }

    static class ViewHolder {
        RoundedImageView image;
        TextView username;
    }
}
