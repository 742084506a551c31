/*
 * Lists the price options of the menu item being ordered, reading them live from the hosting
 * activity (cast to OrderHolder) on every call rather than keeping a copy. Each row shows the
 * size, the formatted amount with an optional calorie suffix, and a check mark when the order
 * item's chosen price has the same id. The activity passed in must implement OrderHolder, or every
 * accessor throws ClassCastException.
 */
package com.lorlalin.core.features.options.tile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorlalin.core.R;
import com.lorlalin.core.core.api.model.Price;
import com.lorlalin.core.core.api.model.Restaurant;
import com.lorlalin.core.old.activities.BaseActivity;
import com.lorlalin.core.old.adapters.BaseListAdapter;
import com.lorlalin.core.old.fragments.OrderHolder;
import com.lorlalin.core.utils.Utils;

public class MenuItemSizeTileAdapter extends BaseListAdapter {
    private LayoutInflater mInflater;
    private final int mPicWidth;
    private int mAccentColor;

    Restaurant mRestaurant;

    public MenuItemSizeTileAdapter(BaseActivity context, Restaurant restaurant, int accentColor) {
        super(context);
        mPicWidth   = (int) mBaseActivity.getResources().getDimension(R.dimen.menu_item_detail_icon_width);
        mRestaurant = restaurant;
        mAccentColor = accentColor;
        mInflater = (LayoutInflater) mBaseActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // The count is re-read on each call, so edits to the order item's prices show up on the
        // next notifyDataSetChanged without rebuilding the adapter.
        return ((OrderHolder)mBaseActivity).getOrderItem().getMenuItem().getPrices().size();
    }

    @Override
    public Price getItem(int position) {
        return ((OrderHolder)mBaseActivity).getOrderItem().getMenuItem().getPrices().get(position);
    }

    @Override
    public long getItemId(int position) {
        return Utils.getId(((OrderHolder)mBaseActivity).getOrderItem().getMenuItem().getPrices().get(position));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        final Price priceObj = getItem(position);

        // Rows are inflated once and their views cached in the tag, so recycled rows skip the
        // findViewById lookups.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_item_options_item_tile, null);
            holder = new ViewHolder();
            holder.sizeTv = (TextView) convertView.findViewById(R.id.options_item_row_name);
            holder.priceTv = (TextView) convertView.findViewById(R.id.options_item_row_price);
            holder.checkedView = convertView.findViewById(R.id.checked_v);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.sizeTv.setText(priceObj.getSize());

        // A null calorie count becomes an empty string, which the check below treats as no calorie
        // data.
        String cals = priceObj.getCalCount() == null ?  "" : String.valueOf(priceObj.getCalCount());

        // The suffix needs calorie text, a restaurant, and the restaurant's display flag. For
        // example, 450 calories gives the formatted price followed by " (450 Cals)".
        if (!cals.isEmpty() && mRestaurant != null && mRestaurant.getPreferences().getDisplayCalCountFlag())
            holder.priceTv.setText(Utils.formatShortPrice(priceObj.getAmount()) + " (" + cals + " Cals)");
        else
            holder.priceTv.setText(Utils.formatShortPrice(priceObj.getAmount()));

        Price selectedPrice = ((OrderHolder) mBaseActivity).getOrderItem().getPrice();

        // Visibility is set on both branches so a recycled row never keeps the check mark of the
        // row it showed before.
        if(selectedPrice != null && selectedPrice.getId() == priceObj.getId())
            holder.checkedView.setVisibility(View.VISIBLE);
        else
            holder.checkedView.setVisibility(View.GONE);

        return convertView;
    }

    static class ViewHolder {
        TextView sizeTv, priceTv;
        View checkedView;

    }

}
