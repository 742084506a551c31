/*
 * Lists the order items shown for confirmation, each with name and price, any priced options, and
 * an optional discount line. setData replaces the list and refreshes. setIsEnableRemoveItems
 * switches on per-row remove icons, whose taps go to the ActionsListener from setListener. Rows
 * are reused through a ViewHolder stored in the view's tag.
 */
package com.lorlalin.core.old.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorlalin.core.R;
import com.lorlalin.core.core.api.model.OrderMenuItem;
import com.lorlalin.core.old.activities.BaseActivity;
import com.lorlalin.core.utils.Utils;

import java.util.List;

public class ConfirmationListAdapter extends BaseListAdapter {

    /**
     * Null until setData is called, and getCount reports 0 in that case.
     */
    private List<OrderMenuItem> mOrderMenuItems;
    private final LayoutInflater mInflater;
    private ActionsListener mListener;
    private boolean isEnableRemoveItems;
    private Activity mActivity;

    protected Activity getActivity() {
        return mActivity;
    }

    public ConfirmationListAdapter(BaseActivity activity) {
        super(activity);
        mInflater = (LayoutInflater) mBaseActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mActivity = activity;
    }

    public void setData(List<OrderMenuItem> orderMenuItem) {
        mOrderMenuItems = orderMenuItem;
        notifyDataSetChanged();
    }

    public void setListener(ActionsListener listener) {
        mListener = listener;
    }

    /**
     * Does not refresh rows itself; the change shows on the next getView, for example after
     * setData.
     */
    public void setIsEnableRemoveItems(boolean isEnableRemoveItems) {
        this.isEnableRemoveItems = isEnableRemoveItems;
    }

    @Override
    public int getCount() {
        return mOrderMenuItems == null ? 0 : mOrderMenuItems.size();
    }

    @Override
    public OrderMenuItem getItem(int position) {
        return mOrderMenuItems.get(position);
    }

    /**
     * Uses the item's own id rather than its position.
     */
    @Override
    public long getItemId(int position) {
        return getItem(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        // Only a new row looks up its child views, and a reused row takes the holder from its tag,
        // so each branch below sets visibility both ways.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_item_confirmation, null);
            vh = new ViewHolder();
            vh.name = (TextView) convertView.findViewById(R.id.confirm_item_name);
            vh.price = (TextView) convertView.findViewById(R.id.confirm_item_price);
            vh.removeIcon = (ImageView) convertView.findViewById(R.id.confirm_item_remove_icon);
            vh.pricedModifiersLayout = (ViewGroup) convertView.findViewById(R.id.priced_modifiers_layout);
            vh.discountLayout = (ViewGroup) convertView.findViewById(R.id.discount_layout);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        final OrderMenuItem orderMenuItem = getItem(position);
        vh.name.setText(orderMenuItem.getFormattedName());
        vh.price.setText(Utils.formatBillPrice(Utils.getPriceValue(orderMenuItem)));
        if (isEnableRemoveItems) {
            vh.removeIcon.setVisibility(View.VISIBLE);
            // The item is captured at each bind, so a reused icon reports the item last bound to
            // it; with no listener set, a tap does nothing.
            vh.removeIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onRemoveItem(orderMenuItem);
                    }
                }
            });
        } else {
            vh.removeIcon.setVisibility(View.GONE);
        }
        // Each priced option becomes an inflated name-and-price row; the container is cleared
        // first because a reused row still holds the previous item's options.
        List<OrderMenuItem> optionsWithPrice = orderMenuItem.getOptionsWithPrice();
        if (optionsWithPrice.size() > 0) {
            vh.pricedModifiersLayout.setVisibility(View.VISIBLE);
            vh.pricedModifiersLayout.removeAllViews();
            for (int i = 0; i < optionsWithPrice.size(); i++) {

                View view = mInflater.inflate(R.layout.layout_priced_modifiers, vh.pricedModifiersLayout, false);
                TextView modifierName = (TextView) view.findViewById(R.id.priced_modifier_name);
                TextView modifierPrice = (TextView) view.findViewById(R.id.priced_modifier_price);

                modifierName.setText(optionsWithPrice.get(i).getFormattedName());
                modifierPrice.setText(Utils.formatBillPrice(Utils.getPriceValue(optionsWithPrice.get(i))));

                vh.pricedModifiersLayout.addView(view);

            }

        } else {
            vh.pricedModifiersLayout.setVisibility(View.GONE);
        }

        if (orderMenuItem.hasDiscount()) {
            vh.discountLayout.setVisibility(View.VISIBLE);
            TextView title = vh.discountLayout.findViewById(R.id.discount_lbl);
            title.setText(orderMenuItem.getDiscount().getName());
            TextView price = vh.discountLayout.findViewById(R.id.discount_amount);
            // The discount value is formatted like the other prices and shown with a leading minus
            // sign.
            price.setText("-" + Utils.formatBillPrice(orderMenuItem.getDiscount().getValue()));
        } else {
            vh.discountLayout.setVisibility(View.GONE);
        }
        return convertView;
    }


    /**
     * Child views of one confirmation row, cached in the row's tag.
     */
    static class ViewHolder {
        TextView name;
        TextView price;
        ImageView removeIcon;
        ViewGroup pricedModifiersLayout;
        ViewGroup discountLayout;
    }

    /**
     * Receives the item whose remove icon was tapped.
     */
    public interface ActionsListener {
        void onRemoveItem(OrderMenuItem item);
    }
}
