/*
 * Shows promotions, card rewards and restaurant discounts in one list and turns a tapped row into
 * a discount returned to the host activity. getView maps each position onto one of the three lists
 * and binds its name. It checks the first row whose ID equals the preselected offer ID, a choice
 * kept in the shared mCheckedByDefault field. A tap calls approveSelection unless the app settings
 * make discounts not selectable. approveSelection clears any previously stored offer for rewards
 * and discount-type promotions, converts the choice into a RestaurantDiscount, saves and caches
 * it, then sets RESULT_OK with the discount extra and finishes the activity.
 */
package com.lorlalin.core.old.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorlalin.core.R;
import com.lorlalin.core.core.api.model.CardReward;
import com.lorlalin.core.core.api.model.Promotions;
import com.lorlalin.core.core.api.model.RestaurantDiscount;
import com.lorlalin.core.core.api.model.Triggers;
import com.lorlalin.core.old.activities.BaseActivity;
import com.lorlalin.core.utils.Utils;

import java.util.List;

public class OffersListAdapter extends BaseListAdapter {

    private Context mContext;
    /**
     * Position of the row shown as checked for the preselected offer; it stays -1 until the first
     * matching row is bound.
     */
    private int mCheckedByDefault = -1;
    private List<RestaurantDiscount> discounts;
    private List<Promotions> promotions;
    private List<CardReward> rewards;
    private final boolean mDiscountNotSelectable;
    /**
     * ID of the previously chosen offer. It is compared with discount external IDs and with reward
     * and promotion numeric IDs as strings, and must be non-null because getView calls equals on
     * it.
     */
    private String mSelectedOffer;

    public OffersListAdapter(BaseActivity maBaseActivity,
                             int selectionMode,
                             List<RestaurantDiscount> discounts,
                             List<CardReward> rewards,
                             List<Promotions> promotions,
                             String selectedOffer) {

        super(maBaseActivity);
        this.discounts = discounts;
        this.promotions = promotions;
        this.rewards = rewards;
        mContext = maBaseActivity;
        // Read once here; when true, tapping a row only shows the check mark and approveSelection
        // is not called.
        mDiscountNotSelectable = maBaseActivity.getTacitApp().getSettings().isDiscountNotSelectable();
        this.mSelectedOffer = selectedOffer;
    }

    @Override
    public int getCount() {
        // Row count is the sum of the three lists, so every list must be non-null.
        return discounts.size() + promotions.size() + rewards.size();
    }

    @Override
    public boolean isEnabled(int position) {
        return true;
    }

    @Override
    public Object getItem(int position) {
        // getItem orders positions as rewards, then promotions, then discounts. With 3 rewards, 2
        // promotions and 1 discount, positions 0–2 are rewards, 3–4 are promotions, and 5 is the
        // discount at index 5 - 2 - 3 = 0.
        if (position < rewards.size()) {
            return rewards.get(position);
        } else if (position < promotions.size() + rewards.size()) {
            return promotions.get(position - rewards.size());
        } else {
            return discounts.get(position - promotions.size() - rewards.size());
        }
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the ID, so an ID follows the row's place, not the offer.
        return position;
    }

    public void setCheckedAll(boolean value) {
    }

    /**
     * Binds the offer row at the given position.
     *
     * @param position   - The position of the item in the list.
     * @param convertView - The view do be created or updated.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        // A new row is inflated once and its views are cached in a ViewHolder stored as the view's
        // tag; a recycled row reuses that holder.
        if (convertView == null) {
            final LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = vi.inflate(R.layout.options_item_row, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.contentLay = (RelativeLayout) convertView.findViewById(R.id.options_item_row);
            viewHolder.menuItemInfo = (TextView) convertView.findViewById(R.id.options_item_row_name);
            viewHolder.menuItemPrice = (TextView) convertView.findViewById(R.id.options_item_row_price);
            viewHolder.menuItemPrice.setTextColor(Utils.getBrandActiveColor(mContext));
            viewHolder.menuItemCount = (TextView) convertView.findViewById(R.id.options_item_row_count);
            viewHolder.shadow = convertView.findViewById(R.id.options_item_top_shadow);
            viewHolder.confirmeImage = (ImageView) convertView.findViewById(R.id.confirm_image);
            viewHolder.deleteModifier = (ImageView) convertView.findViewById(R.id.remove_image);
            viewHolder.checkImage = (ImageView) convertView.findViewById(R.id.check_image);
            viewHolder.checkImageLay = (RelativeLayout) convertView.findViewById(R.id.check_image_lay);
            viewHolder.deleteModifier = (ImageView) convertView.findViewById(R.id.remove_image);
            viewHolder.deleteModifierLay = (RelativeLayout) convertView.findViewById(R.id.remove_image_lay);
            // The tag is set only when the row is inflated, so a recycled row keeps the position
            // it was first created for.
            viewHolder.deleteModifierLay.setTag(position);
            // The selection area, remove area and count start hidden; binding shows the selection
            // area again when the row matches the preselected offer.
            viewHolder.checkImageLay.setVisibility(View.GONE);
            viewHolder.deleteModifierLay.setVisibility(View.GONE);
            viewHolder.menuItemCount.setVisibility(View.GONE);
            viewHolder.optionsRow = (LinearLayout) convertView.findViewById(R.id.options_row);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final ViewHolder holder = viewHolder;

        // Icons are tinted with the brand active color on every bind; SRC_IN keeps each icon's
        // shape and replaces its color.
        Drawable mDrawable = mContext.getResources().getDrawable(R.drawable.plus);
        mDrawable.setColorFilter(new PorterDuffColorFilter(Utils.getBrandActiveColor(mContext), PorterDuff.Mode.SRC_IN));
        viewHolder.checkImage.setImageDrawable(mDrawable);

        Drawable mDrawable1 = mContext.getResources().getDrawable(R.drawable.modifier_check);
        mDrawable1.setColorFilter(new PorterDuffColorFilter(Utils.getBrandActiveColor(mContext), PorterDuff.Mode.SRC_IN));
        viewHolder.confirmeImage.setImageDrawable(mDrawable1);
        viewHolder.checkImage.setVisibility(View.GONE);

        Drawable mDrawable2 = mContext.getResources().getDrawable(R.drawable.minus);
        mDrawable2.setColorFilter(new PorterDuffColorFilter(Utils.getBrandActiveColor(mContext), PorterDuff.Mode.SRC_IN));
        viewHolder.deleteModifier.setImageDrawable(mDrawable2);

        LinearLayout.LayoutParams layoutParams = ((LinearLayout.LayoutParams) viewHolder.contentLay.getLayoutParams());
        // Row height is fixed at 70dp, converted to pixels for the screen density.
        layoutParams.height = Utils.dpToPx(mContext, 70);
        viewHolder.contentLay.setLayoutParams(layoutParams);
        viewHolder.deleteModifierLay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });

        Promotions promotion = null;
        RestaurantDiscount discount = null;
        CardReward reward = null;

        // getView orders positions as promotions, then rewards, then discounts. With 2 promotions,
        // 3 rewards and 1 discount, position 1 is promotion 1, position 4 is reward 4 - 2 = 2, and
        // position 5 is discount 5 - 3 - 2 = 0. A position past all three lists leaves every local
        // null, so the row gets no new name or check state.
        if (position < promotions.size()) {
            promotion = promotions.get(position);
        } else {
            if (position < rewards.size() + promotions.size()) {
                reward = rewards.get(position - promotions.size());
            } else if (position - rewards.size() - promotions.size() < discounts.size()) {
                discount = discounts.get(position - rewards.size() - promotions.size());
            }
        }

        if (discount != null) {
            String discountName = discount.getName();

            // Discounts match on their external ID, while rewards and promotions match on their
            // numeric ID converted to a string.
            if (mSelectedOffer.equals(discount.getExternalId())) {
                // Only the first bound row matching the selected offer claims mCheckedByDefault,
                // and that row stays checked when rebound. A matching row at any other position is
                // shown unchecked.
                if (mCheckedByDefault == -1 || mCheckedByDefault == position) {
                    mCheckedByDefault = position;
                    viewHolder.checkImageLay.setVisibility(View.VISIBLE);
                    viewHolder.confirmeImage.setVisibility(View.VISIBLE);
                } else {
                    // Both states are set explicitly because a recycled row may still show the
                    // check from the offer it displayed before.
                    viewHolder.checkImageLay.setVisibility(View.GONE);
                    viewHolder.confirmeImage.setVisibility(View.GONE);
                }
            } else {
                viewHolder.checkImageLay.setVisibility(View.GONE);
                viewHolder.confirmeImage.setVisibility(View.GONE);
            }
            viewHolder.menuItemInfo.setText(discountName);

        } else if (reward != null) {
            String rewardName = reward.getRuleName();

            if (mSelectedOffer.equals(String.valueOf(reward.getId()))) {
                if (mCheckedByDefault == -1 || mCheckedByDefault == position) {
                    mCheckedByDefault = position;
                    viewHolder.checkImageLay.setVisibility(View.VISIBLE);
                    viewHolder.confirmeImage.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.checkImageLay.setVisibility(View.GONE);
                    viewHolder.confirmeImage.setVisibility(View.GONE);
                }
            } else {
                viewHolder.checkImageLay.setVisibility(View.GONE);
                viewHolder.confirmeImage.setVisibility(View.GONE);
            }
            viewHolder.menuItemInfo.setText(rewardName);

        } else if (promotion != null) {

            String promotionName = promotion.getName();

            if (mSelectedOffer.equals(String.valueOf(promotion.getId()))) {
                if (mCheckedByDefault == -1 || mCheckedByDefault == position) {
                    mCheckedByDefault = position;
                    viewHolder.checkImageLay.setVisibility(View.VISIBLE);
                    viewHolder.confirmeImage.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.checkImageLay.setVisibility(View.GONE);
                    viewHolder.confirmeImage.setVisibility(View.GONE);
                }
            } else {
                viewHolder.checkImageLay.setVisibility(View.GONE);
                viewHolder.confirmeImage.setVisibility(View.GONE);
            }

            viewHolder.menuItemInfo.setText(promotionName);

        }

        // This row shows no price for offers, so the price text is hidden on every bind.
        viewHolder.menuItemPrice.setVisibility(View.GONE);

        viewHolder.checkImage.setImageDrawable(mDrawable);
        // A tap shows the confirm mark at once; when discounts are selectable, approveSelection
        // then returns the choice and finishes the activity.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                holder.checkImageLay.setVisibility(View.VISIBLE);
                holder.checkImage.setVisibility(View.GONE);
                holder.confirmeImage.setVisibility(View.VISIBLE);

                if (!mDiscountNotSelectable) {
                    approveSelection(position);
                }
            }
        });

        return convertView;
    }

    /**
     * Resolves the position in the same promotions, rewards, discounts order as getView. It then
     * converts the offer into a RestaurantDiscount, stores it, and ends the activity with it as
     * the result.
     */
    public void approveSelection(final int position) {
        Promotions promotion = null;
        RestaurantDiscount discount = null;
        CardReward reward = null;

        if (position < promotions.size()) {
            promotion = promotions.get(position);
        } else {
            if (position < rewards.size() + promotions.size()) {
                reward = rewards.get(position - promotions.size());
            } else if (position - rewards.size() - promotions.size() < discounts.size()) {
                discount = discounts.get(position - rewards.size() - promotions.size());
            }
        }

        // The previous selection is captured before anything is saved, so it can be removed from
        // storage and from the offer cache.
        String lastSelectedOffer = mSelectedOffer;
        // A plain discount is returned as it is, with no removal of the previous selection.
        if (discount != null) {
            /**
             * Discounts
             */

        } else if (reward != null) {
            /**
             * Rewards
             */
            if (!TextUtils.isEmpty(lastSelectedOffer)) {
                // Clears the previously selected offer ID and passes a null offer to the cache
                // call for that ID.
                Utils.removeSelectedOfferId(mContext, lastSelectedOffer);

                ((BaseActivity) mContext).getRestaurantManager().storeOffersInCacheAsync(null, lastSelectedOffer);
            }
            // A reward becomes a discount of type "Reward" built from its own discount's external
            // ID, name and value.
            discount = new RestaurantDiscount(String.valueOf(reward.getDiscount().getExternalId()), reward.getDiscount().getName(), "Reward", reward.getDiscount().getValue());
        } else {
            // Only promotions of type "Discount" are converted. Any other type leaves discount
            // null, so nothing is saved and the result extra is null.
            if (promotion.getType().equals("Discount")) {
                /**
                 * Promotions
                 */
                int id = promotion.getId();
                // The ID sent is that of the first reward of the first trigger when present,
                // otherwise the promotion's own ID. For example, promotion 7 whose first trigger
                // lists reward 12 is returned as "12".
                if (promotion.getTriggers() != null && !promotion.getTriggers().isEmpty()) {
                    Triggers trigger = promotion.getTriggers().get(0);
                    if (trigger.getRewardsArrayList() != null && !trigger.getRewardsArrayList().isEmpty()) {
                        id = trigger.getRewardsArrayList().get(0).getId();
                    }
                }
                // The discount value is the first trigger's threshold value, so a promotion without
                // triggers leaves discount null.
                if (promotion.getTriggers() != null && !promotion.getTriggers().isEmpty()) {
                    discount = new RestaurantDiscount(String.valueOf(id), promotion.getName(),
                            "Promotion", (float) promotion.getTriggers().get(0).getThresholdValue());
                }
                // The old selection is cleared even when no discount was built because the
                // promotion has no triggers.
                if (!TextUtils.isEmpty(lastSelectedOffer)) {
                    Utils.removeSelectedOfferId(mContext, lastSelectedOffer);

                    ((BaseActivity) mContext).getRestaurantManager().storeOffersInCacheAsync(null, lastSelectedOffer);
                }
            }
        }

        // The new ID is saved and the discount cached only when a discount was built.
        if (discount != null) {
            Utils.saveSelectedOfferId(mContext, discount.getExternalId());
            ((BaseActivity) mContext).getRestaurantManager().storeOffersInCacheAsync(discount, discount.getExternalId());
        }

        // The result is set to RESULT_OK even when discount is null, and the activity finishes
        // either way.
        Intent resultIntent = new Intent();
        // The cast requires RestaurantDiscount to be Parcelable; a null discount is put as a null
        // extra.
        resultIntent.putExtra("EXTRA_DISCOUNT", (Parcelable) discount);
        mBaseActivity.setResult(Activity.RESULT_OK, resultIntent);
        mBaseActivity.finish();
    }

    /**
     * Caches a row's child views so getView does not search the layout on every bind.
     */
    class ViewHolder {
        public ImageView checkImage;
        public ImageView confirmeImage;
        public ImageView deleteModifier;
        public RelativeLayout contentLay;
        public RelativeLayout checkImageLay;
        RelativeLayout deleteModifierLay;
        public TextView menuItemCount;
        public TextView menuItemInfo;
        public TextView menuItemPrice;
        public View shadow;
        public LinearLayout optionsRow;
    }
}
