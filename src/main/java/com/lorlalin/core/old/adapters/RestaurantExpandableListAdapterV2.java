/*
 * Fills an expandable list of restaurants: each group row shows one restaurant from getGroup, and
 * its child rows show restaurants from getChild. getGroupView and getChildView use the view-holder
 * pattern. They inflate a layout only when no recycled view is offered, otherwise reuse the holder
 * kept in the view's tag, then bind the logo, name, address with distance, status overlay and
 * order-type icons. Tapping any row may apply the restaurant's brand colours, then opens its
 * details and finishes the hosting activity. Group rows with children add an expand/collapse row
 * that drives the parent ExpandableListView. scroll nudges each visible row's inner ScrollView by
 * one pixel.
 */
package com.lorlalin.core.old.adapters;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.lorlalin.core.R;
import com.lorlalin.core.core.api.model.Address;
import com.lorlalin.core.core.api.model.DigitalAsset;
import com.lorlalin.core.core.api.model.Restaurant;
import com.lorlalin.core.core.app.ActivityNav;
import com.lorlalin.core.old.activities.BaseActivity;
import com.lorlalin.core.utils.ImageUtils;
import com.lorlalin.core.utils.Utils;

import java.util.HashMap;
import java.util.List;

public class RestaurantExpandableListAdapterV2 extends RestaurantExpandableListAdapter {

    /**
     * Passes the activity, group list and child map straight to the superclass, which holds them
     * and serves getGroup, getChild and getChildrenCount.
     */
    public RestaurantExpandableListAdapterV2(BaseActivity baseActivity, List<Restaurant> groups, HashMap<Restaurant, List<Restaurant>> children) {
        super(baseActivity, groups, children);
    }

    /**
     * Supplies the placeholder resource to the superclass; the bind methods below also set this
     * same drawable directly when a restaurant has no logo asset.
     */
    @Override
    protected int getDefaultImageResId() {
        return R.drawable.restaurant_placeholder;
    }

    /**
     * Scrolls every currently visible row that contains a view with id scroller by one pixel:
     * foword true gives dy -1 (up), false gives dy +1 (down). Rows without that view are skipped,
     * and with no visible children nothing happens.
     */
    public void scroll(boolean foword, AbsListView listView) {
        if (listView.getChildCount() > 0) {
            for (int i = 0; i < listView.getChildCount(); i++) {
                View view = listView.getChildAt(i);
                ScrollView childScrollView = (ScrollView) view.findViewById(R.id.scroller);
                if (childScrollView != null) {
                    // A single-pixel step means callers must call this repeatedly, for example
                    // from a timer, to get continuous movement.
                    childScrollView.smoothScrollBy(0, (foword) ? -1 : 1);
                }

            }
        }
    }

    @Override
    public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, final ViewGroup parent) {
        // Binds one restaurant row; groupPosition and isExpanded are final so the click listeners
        // below can capture them.
        Restaurant restaurant = null;
        restaurant = getGroup(groupPosition);
        GroupViewHolder viewHolder;
        if (convertView == null) {
            // Inflating with attachToRoot false lets the list attach the row itself while layout
            // params still come from parent.
            convertView = mInflater.inflate(R.layout.list_item_restaurant_group,
                    parent, false);
            viewHolder = new GroupViewHolder();
            viewHolder.logoImageView = (ImageView) convertView
                    .findViewById(R.id.logo);
            viewHolder.nameTextView = (TextView) convertView
                    .findViewById(R.id.name);
            viewHolder.addressTextView = (TextView) convertView
                    .findViewById(R.id.address);
            viewHolder.takeout = (ImageView) convertView.findViewById(R.id.order_type_takout);
            viewHolder.delivery = (ImageView) convertView.findViewById(R.id.order_type_delivery);
            viewHolder.pay = (ImageView) convertView.findViewById(R.id.ordert_type_pay);
            viewHolder.dinein = (ImageView) convertView.findViewById(R.id.order_type_dinein);

            viewHolder.expandRowText = (TextView) convertView.findViewById(R.id.row_expand_rest);

            viewHolder.expandCloseImage = (ImageView) convertView.findViewById(R.id.expand_close_image);


            // Row container
            viewHolder.restaurantRowView = (ViewGroup) convertView.findViewById(R.id.group_restaurant_row);
            viewHolder.expandRowView = (ViewGroup) convertView.findViewById(R.id.expand_close_row);

            viewHolder.commingSoonTxt = (TextView) convertView.findViewById(R.id.comming_soon_txt);
            viewHolder.commingSoon = (RelativeLayout) convertView.findViewById(R.id.comming_soon);
            // Caching the holder in the tag lets a recycled row skip every findViewById lookup on
            // later binds.
            convertView.setTag(viewHolder);


        } else {
            viewHolder = (GroupViewHolder) convertView.getTag();
        }

        DigitalAsset logoDigitalAsset = restaurant.getLandingPageLogoDigitalAssets();


        // With an asset, Picasso loads the computed URL into the logo view asynchronously.
        if (logoDigitalAsset != null) {
            String imageUrl = ImageUtils.getImageD2XFullPath(mBaseActivity, logoDigitalAsset);
            Picasso.get().load(imageUrl).into(viewHolder.logoImageView);
        } else {

            // Cancelling first stops a load still pending from this recycled view's previous
            // restaurant from later overwriting the placeholder.
            Picasso.get().cancelRequest(viewHolder.logoImageView);
            viewHolder.logoImageView.setImageDrawable(mBaseActivity.getResources().getDrawable(R.drawable.restaurant_placeholder));

        }

        viewHolder.nameTextView.setText(restaurant.getName());

        Address address = restaurant.getAddress();


        double restaurantDistance = restaurant.getDistance();
        // Four cases. If there is an address line and distance > 0, the text is line1 + " - " +
        // the unit string, for example "12 Main St - " + the miles string built from
        // Utils.approximate(Utils.getInMiles(d)) when mIsUsLocale is true. If there is an address
        // line and distance <= 0, only line1 is shown. If there is no line but distance > 0, only
        // the unit string is shown. Otherwise the text is cleared.
        if (address != null && !TextUtils.isEmpty(address.getAddressLine1())) {
            if (restaurantDistance > 0) {
                String measuredDistance = Utils.approximate(mIsUsLocale
                        ? Utils.getInMiles(restaurantDistance) : Utils.getInKms(restaurantDistance)).toString();

                String addressWithDistance = address.getAddressLine1() + " - "
                        + ((mIsUsLocale) ? mBaseActivity.getString(R.string.part_landing_value_distance_measuring_miles_inline, measuredDistance)
                        : mBaseActivity.getString(R.string.part_landing_value_distance_measuring_km_inline, measuredDistance));
                viewHolder.addressTextView.setText(addressWithDistance);
            } else {
                viewHolder.addressTextView.setText(address.getAddressLine1());
            }

        } else if (restaurantDistance > 0) {
            String measuredDistance = Utils.approximate(mIsUsLocale
                    ? Utils.getInMiles(restaurantDistance) : Utils.getInKms(restaurantDistance)).toString();
            String addressWithDistance = (mIsUsLocale) ? mBaseActivity.getString(R.string.part_landing_value_distance_measuring_miles_inline, measuredDistance)
                    : mBaseActivity.getString(R.string.part_landing_value_distance_measuring_km_inline, measuredDistance);
            viewHolder.addressTextView.setText(addressWithDistance);
        } else {
            // Clearing matters because a recycled row would otherwise keep the previous
            // restaurant's address.
            viewHolder.addressTextView.setText("");
        }

        if (restaurant.getPreferences().getBrowseOnlyFlag() || restaurant.getClosedFlag()) {
            viewHolder.commingSoon.setVisibility(View.VISIBLE);
        }
        // Browse-only takes precedence over closed: a restaurant with both flags shows the
        // coming-soon text. Only when neither is set is the overlay hidden, which also resets a
        // recycled row.
        if (restaurant.getPreferences().getBrowseOnlyFlag()){
            viewHolder.commingSoon.setVisibility(View.VISIBLE);
            viewHolder.commingSoonTxt.setText(mBaseActivity.getResources().getString(R.string.comming_soon));
        } else if (restaurant.getClosedFlag())  {
            viewHolder.commingSoon.setVisibility(View.VISIBLE);
            viewHolder.commingSoonTxt.setText(mBaseActivity.getResources().getString(R.string.title_closed));
        } else {
            viewHolder.commingSoon.setVisibility(View.GONE);
        }

        // Each order-type icon is set visible or gone on every bind, never left as is, so recycled
        // rows cannot keep another restaurant's icons.
        if (restaurant.getPreferences().getTakeOutFlag()) {
            viewHolder.takeout.setVisibility(View.VISIBLE);
        } else {
            viewHolder.takeout.setVisibility(View.GONE);
        }

        if (restaurant.getPreferences().getPayAtCounterFlag()) {
            viewHolder.pay.setVisibility(View.VISIBLE);
        } else {
            viewHolder.pay.setVisibility(View.GONE);
        }

        if (restaurant.getPreferences().getDeliveryFlag()) {
            viewHolder.delivery.setVisibility(View.VISIBLE);
        } else {
            viewHolder.delivery.setVisibility(View.GONE);
        }

        // The dine-in icon covers two flags: it shows when either in-restaurant ordering or quick
        // order is enabled.
        if (restaurant.getPreferences().getInRestaurantOrderFlag() || restaurant.getPreferences().getQuickOrderFlag()) {
            viewHolder.dinein.setVisibility(View.VISIBLE);
        } else {
            viewHolder.dinein.setVisibility(View.GONE);
        }

        // A new listener is set on each bind, replacing the one from the row's previous position.
        viewHolder.restaurantRowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View viewClicked) {
                Utils.hideKeyboard(mBaseActivity);
                // The group is looked up again through getGroup(groupPosition) at click time.
                // Brand colours are applied only when both primary and accent strings are non-null
                // and non-empty. Color.parseColor throws IllegalArgumentException for a string it
                // cannot parse.
                if (getGroup(groupPosition).getCompanyBrand() != null &&
                        getGroup(groupPosition).getCompanyBrand().getPrimaryColor() != null && !getGroup(groupPosition).getCompanyBrand().getPrimaryColor().isEmpty() &&
                        getGroup(groupPosition).getCompanyBrand().getAccentColor() != null && !getGroup(groupPosition).getCompanyBrand().getAccentColor().isEmpty()) {
                    Utils.setBarColor(Color.parseColor(getGroup(groupPosition).getCompanyBrand().getPrimaryColor()), mBaseActivity);
                    Utils.setBrandActiveColor(Color.parseColor(getGroup(groupPosition).getCompanyBrand().getAccentColor()), mBaseActivity);
                }
                // After opening the details screen the current activity is finished, so Back does
                // not return to this list.
                ActivityNav.showRestaurantDetails(mBaseActivity, getGroup(groupPosition), null, false);
                mBaseActivity.finish();
            }
        });

        // Rows without children hide the whole expand row. For example, 3 children give the text
        // part_landing_and + " 3 " + part_landing_other_location.
        if (getChildrenCount(groupPosition) == 0) {
            viewHolder.expandRowView.setVisibility(View.GONE);
        } else {

            viewHolder.expandRowView.setVisibility(View.VISIBLE);
            viewHolder.expandRowText.setText(mBaseActivity.getString(R.string.part_landing_and) + " " + getChildrenCount(groupPosition) + " " + mBaseActivity.getString(R.string.part_landing_other_location));

            // Both icons are loaded on every bind because the click listener may need to swap to
            // either one.
            Drawable expand = mBaseActivity.getResources().getDrawable(R.drawable.icon_expand);

            Drawable contract = mBaseActivity.getResources().getDrawable(R.drawable.icon_contract);
            // mutate gives each drawable its own state, so the colour filter does not tint other
            // uses of the same resource that share its constant state. SRC_IN keeps the icon's
            // shape and replaces its colour with mgn_primary.
            expand.mutate();
            expand.setColorFilter(new PorterDuffColorFilter(mBaseActivity.getResources().getColor(R.color.mgn_primary), PorterDuff.Mode.SRC_IN));

            contract.mutate();
            contract.setColorFilter(new PorterDuffColorFilter(mBaseActivity.getResources().getColor(R.color.mgn_primary), PorterDuff.Mode.SRC_IN));


            // The icon reflects the expansion state the list passed in for this bind.
            if (!isExpanded) {
                viewHolder.expandCloseImage.setImageDrawable(expand);
            } else {
                viewHolder.expandCloseImage.setImageDrawable(contract);
            }

            // viewHolder is assigned in two branches, so it is not effectively final; this final
            // copy is what the anonymous listener may capture.
            final GroupViewHolder finalViewHolder = viewHolder;
            viewHolder.expandRowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View viewClicked) {
                    // isExpanded is the value captured at bind time. The icon is swapped at once,
                    // then the parent is asked to expand or collapse. This requires parent to be
                    // an ExpandableListView, otherwise the cast throws ClassCastException.
                    if (!isExpanded) {


                        finalViewHolder.expandCloseImage.setImageDrawable(contract);

                        ((ExpandableListView) parent).expandGroup(groupPosition);
                    } else {

                        finalViewHolder.expandCloseImage.setImageDrawable(expand);
                        ((ExpandableListView) parent).collapseGroup(groupPosition);
                    }
                }
            });
        }

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder viewHolder;

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_item_restaurant,
                    parent, false);
            viewHolder = new ChildViewHolder();
            viewHolder.logoImageView = (ImageView) convertView
                    .findViewById(R.id.logo);
            viewHolder.nameTextView = (TextView) convertView
                    .findViewById(R.id.name);
            viewHolder.addressTextView = (TextView) convertView
                    .findViewById(R.id.address);
            viewHolder.takeout = (ImageView) convertView.findViewById(R.id.order_type_takout);
            viewHolder.delivery = (ImageView) convertView.findViewById(R.id.order_type_delivery);
            viewHolder.pay = (ImageView) convertView.findViewById(R.id.ordert_type_pay);
            viewHolder.dinein = (ImageView) convertView.findViewById(R.id.order_type_dinein);
            viewHolder.commingSoonTxt = (TextView) convertView.findViewById(R.id.comming_soon_txt);
            viewHolder.commingSoon = (RelativeLayout) convertView.findViewById(R.id.comming_soon);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ChildViewHolder) convertView.getTag();
        }

        // Final so the click listener can use this exact restaurant rather than looking it up
        // again by position.
        final Restaurant restaurant = getChild(groupPosition, childPosition);

        if (restaurant.getPreferences().getBrowseOnlyFlag() || restaurant.getClosedFlag()) {
            viewHolder.commingSoon.setVisibility(View.VISIBLE);
        }
        // Same overlay rule as for groups: browse-only beats closed, and the overlay is hidden
        // only when neither flag is set.
        if (restaurant.getPreferences().getBrowseOnlyFlag()){
            viewHolder.commingSoon.setVisibility(View.VISIBLE);
            viewHolder.commingSoonTxt.setText(mBaseActivity.getResources().getString(R.string.comming_soon));
        } else if (restaurant.getClosedFlag())  {
            viewHolder.commingSoon.setVisibility(View.VISIBLE);
            viewHolder.commingSoonTxt.setText(mBaseActivity.getResources().getString(R.string.title_closed));
        } else {
            viewHolder.commingSoon.setVisibility(View.GONE);
        }

        DigitalAsset logoDigitalAsset = restaurant.getLandingPageLogoDigitalAssets();


        // As in the group row, the pending Picasso request is cancelled before the placeholder is
        // set so a late load cannot replace it.
        if (logoDigitalAsset != null) {
            String imageUrl = ImageUtils.getImageD2XFullPath(mBaseActivity, logoDigitalAsset);
            Picasso.get().load(imageUrl).into(viewHolder.logoImageView);
        } else {
            Picasso.get().cancelRequest(viewHolder.logoImageView);
            viewHolder.logoImageView.setImageDrawable(mBaseActivity.getResources().getDrawable(R.drawable.restaurant_placeholder));
        }

        viewHolder.nameTextView.setText(restaurant.getName());

        Address address = restaurant.getAddress();


        double restaurantDistance = restaurant.getDistance();
        // Same four-way address and distance rule as getGroupView, including clearing the text
        // when there is neither an address line nor a positive distance.
        if (address != null && !TextUtils.isEmpty(address.getAddressLine1())) {
            if (restaurantDistance > 0) {
                String measuredDistance = Utils.approximate(mIsUsLocale
                        ? Utils.getInMiles(restaurantDistance) : Utils.getInKms(restaurantDistance)).toString();

                String addressWithDistance = address.getAddressLine1() + " - "
                        + ((mIsUsLocale) ? mBaseActivity.getString(R.string.part_landing_value_distance_measuring_miles_inline, measuredDistance)
                        : mBaseActivity.getString(R.string.part_landing_value_distance_measuring_km_inline, measuredDistance));
                viewHolder.addressTextView.setText(addressWithDistance);
            } else {
                viewHolder.addressTextView.setText(address.getAddressLine1());
            }

        } else if (restaurantDistance > 0) {
            String measuredDistance = Utils.approximate(mIsUsLocale
                    ? Utils.getInMiles(restaurantDistance) : Utils.getInKms(restaurantDistance)).toString();
            String addressWithDistance = (mIsUsLocale) ? mBaseActivity.getString(R.string.part_landing_value_distance_measuring_miles_inline, measuredDistance)
                    : mBaseActivity.getString(R.string.part_landing_value_distance_measuring_km_inline, measuredDistance);
            viewHolder.addressTextView.setText(addressWithDistance);
        } else {
            viewHolder.addressTextView.setText("");
        }

        // Every icon is explicitly shown or hidden, and dine-in again accepts either in-restaurant
        // or quick-order.
        if (restaurant.getPreferences().getTakeOutFlag()) {
            viewHolder.takeout.setVisibility(View.VISIBLE);
        } else {
            viewHolder.takeout.setVisibility(View.GONE);
        }

        if (restaurant.getPreferences().getPayAtCounterFlag()) {
            viewHolder.pay.setVisibility(View.VISIBLE);
        } else {
            viewHolder.pay.setVisibility(View.GONE);
        }

        if (restaurant.getPreferences().getDeliveryFlag()) {
            viewHolder.delivery.setVisibility(View.VISIBLE);
        } else {
            viewHolder.delivery.setVisibility(View.GONE);
        }

        if (restaurant.getPreferences().getInRestaurantOrderFlag() || restaurant.getPreferences().getQuickOrderFlag()) {
            viewHolder.dinein.setVisibility(View.VISIBLE);
        } else {
            viewHolder.dinein.setVisibility(View.GONE);
        }

        // The whole child view is the click target, unlike group rows, where only the restaurant
        // row section is.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View viewClicked) {
                Utils.hideKeyboard(mBaseActivity);
                // Colours are applied only when both accent and primary are non-null and
                // non-empty. The bar colour is set from primary first, then the active colour from
                // accent.
                if (restaurant.getCompanyBrand() != null) {
                    if (restaurant.getCompanyBrand().getAccentColor() != null) {
                        if (!restaurant.getCompanyBrand().getAccentColor().isEmpty()) {
                            if (restaurant.getCompanyBrand().getPrimaryColor() != null) {
                                if (!restaurant.getCompanyBrand().getPrimaryColor().isEmpty()) {
                                    Utils.setBarColor(Color.parseColor(restaurant.getCompanyBrand().getPrimaryColor()), mBaseActivity);
                                    if (restaurant.getCompanyBrand().getAccentColor() != null) {
                                        if (!restaurant.getCompanyBrand().getAccentColor().isEmpty()) {
                                            Utils.setBrandActiveColor(Color.parseColor(restaurant.getCompanyBrand().getAccentColor()), mBaseActivity);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // Opening details and finishing the activity mirrors the group row's click
                // behaviour.
                ActivityNav.showRestaurantDetails(mBaseActivity, restaurant, null, false);
                mBaseActivity.finish();


            }
        });


        return convertView;
    }


    /**
     * Cached view references for a group row, stored in the row's tag; the expand fields exist
     * only here because only the group layout is searched for them.
     */
    static class GroupViewHolder {
        ImageView logoImageView;
        TextView nameTextView;
        TextView addressTextView;
        ImageView takeout;
        ImageView delivery;
        ImageView pay;
        ImageView dinein;
        TextView expandRowText;
        ImageView expandCloseImage;
        ViewGroup restaurantRowView;
        ViewGroup expandRowView;
        public TextView commingSoonTxt;
        public RelativeLayout commingSoon;

    }

    /**
     * Cached view references for a child row, stored in its tag; it has the same content fields as
     * GroupViewHolder but no expand-row views.
     */
    static class ChildViewHolder {
        ImageView logoImageView;
        TextView nameTextView;
        TextView addressTextView;
        ImageView takeout;
        ImageView delivery;
        ImageView pay;
        ImageView dinein;
        public TextView commingSoonTxt;
        public RelativeLayout commingSoon;
    }
}
