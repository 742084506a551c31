/*
 * Builds receipt rows for a list of order items. Each row shows the item's name and price, one
 * sub-line per option that carries a price, and a discount line when the item has one. Rows are
 * recycled through ViewHolder, so every bind rewrites the name, price, option lines and discount
 * line.
 */
package com.lorlalin.core.old.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorlalin.core.R;
import com.lorlalin.core.core.api.model.OrderMenuItem;
import com.lorlalin.core.core.api.model.Restaurant;
import com.lorlalin.core.old.activities.BaseActivity;
import com.lorlalin.core.utils.Utils;

import java.util.List;

public class ReceiptListAdapter extends BaseListAdapter {

    private List<OrderMenuItem> mOrderMenuItems;
    private Activity mActivity;
    private Restaurant.PaymentType mPaymentType;
    private final LayoutInflater mInflater;


    public ReceiptListAdapter(BaseActivity activity, List<OrderMenuItem> orderMenuItems, Restaurant.PaymentType paymentType) {
        super(activity);
        mActivity = activity;

        mOrderMenuItems = orderMenuItems;
        mPaymentType = paymentType;

        // Looked up once and reused for both rows and option sub-views.
        mInflater = (LayoutInflater) mBaseActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    protected Activity getActivity() {
        return mActivity;
    }

    @Override
    public int getCount() {
        return mOrderMenuItems.size();
    }

    @Override
    public OrderMenuItem getItem(int position) {
        return mOrderMenuItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Unlike the order list adapter, rows are identified by the order item's own id.
        return getItem(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_item_receipt, null);
            holder = new ViewHolder();
            holder.name = convertView.findViewById(R.id.receipt_item_name);
            holder.subname = convertView.findViewById(R.id.receipt_item_subname);
            holder.price = convertView.findViewById(R.id.receipt_item_price);
            holder.pricedModifiersLayout = convertView.findViewById(R.id.priced_modifiers_layout);
            holder.discountLayout = convertView.findViewById(R.id.discount_layout);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final OrderMenuItem orderMenuItem = getItem(position);
        holder.name.setText(orderMenuItem.getFormattedName());
        // Utils.getPriceValue supplies the price for the item and, below, for each priced option.
        final float itemsCost = Utils.getPriceValue(orderMenuItem);
        holder.price.setText(Utils.formatBillPrice(itemsCost));

        List<OrderMenuItem> pricedOptions = orderMenuItem.getOptionsWithPrice();
        if (pricedOptions.size() > 0) {
            holder.pricedModifiersLayout.setVisibility(View.VISIBLE);
            // Clears option lines left from the row's previous item before adding this item's;
            // without it, recycled rows would accumulate lines.
            holder.pricedModifiersLayout.removeAllViews();

            for (int i = 0; i < pricedOptions.size(); i++) {
                // Inflated against the container for its layout parameters but not attached, so
                // addView attaches each line exactly once.
                View optionView = mInflater.inflate(R.layout.layout_priced_modifiers, holder.pricedModifiersLayout, false);
                TextView tvName = optionView.findViewById(R.id.priced_modifier_name);
                TextView tvPrice = optionView.findViewById(R.id.priced_modifier_price);

                tvName.setText(pricedOptions.get(i).getFormattedName());
                tvPrice.setText(Utils.formatBillPrice(Utils.getPriceValue(pricedOptions.get(i))));

                holder.pricedModifiersLayout.addView(optionView);
            }

        } else {
            holder.pricedModifiersLayout.setVisibility(View.GONE);
        }

        // The discount line shows the discount's own value rather than a computed amount, in the
        // brand's active color.
        if (orderMenuItem.hasDiscount()) {
            holder.discountLayout.setVisibility(View.VISIBLE);
            TextView discountNameTV = holder.discountLayout.findViewById(R.id.discount_lbl);
            discountNameTV.setText(orderMenuItem.getDiscount().getName());
            discountNameTV.setTextColor(Utils.getBrandActiveColor(getActivity()));
            TextView discountValueTV = ((TextView) holder.discountLayout.findViewById(R.id.discount_amount));
            discountValueTV.setText("-" + Utils.formatBillPrice(orderMenuItem.getDiscount().getValue()));
            discountValueTV.setTextColor(Utils.getBrandActiveColor(getActivity()));
        } else {
            holder.discountLayout.setVisibility(View.GONE);
        }

        return convertView;
    }

    private static class ViewHolder {
        public TextView name;
        public TextView subname;
        public TextView price;
        ViewGroup pricedModifiersLayout;
        ViewGroup discountLayout;
    }
}
