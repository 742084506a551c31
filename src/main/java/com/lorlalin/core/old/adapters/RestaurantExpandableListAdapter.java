/*
 * Feeds an ExpandableListView with restaurants. The groups come from a list, and each group's
 * children come from a map keyed by that group's Restaurant. getGroupView and getChildView both
 * reuse inflated rows through holders stored in the view tag. They bind the logo, name, address,
 * city and postal code, phone number and locale-dependent distance. Group rows also show a tinted
 * expand/collapse row with the child count, and tapping a group row finishes the activity and
 * opens that restaurant's details. One listener serves every phone field and reads the Address
 * each bind stores in the view's tag.
 */
package com.lorlalin.core.old.adapters;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.lorlalin.core.R;
import com.lorlalin.core.core.api.model.Address;
import com.lorlalin.core.core.api.model.DigitalAsset;
import com.lorlalin.core.core.api.model.Restaurant;
import com.lorlalin.core.core.app.ActivityNav;
import com.lorlalin.core.core.app.Consts;
import com.lorlalin.core.old.activities.BaseActivity;
import com.lorlalin.core.utils.ImageUtils;
import com.lorlalin.core.utils.Utils;

import java.util.HashMap;
import java.util.List;

public class RestaurantExpandableListAdapter extends BaseExpandableListAdapter implements Consts {

    /**
     * Used as the Context for inflation, resources, strings, calls and navigation; it is finished
     * when a group row is tapped.
     */
    protected final BaseActivity mBaseActivity;
    protected LayoutInflater mInflater;

    /**
     * Read once in the constructor, so every row uses the same unit (miles or km) for the
     * adapter's lifetime.
     */
    protected final boolean mIsUsLocale;
    protected final List<Restaurant> mGroupRestaurants;
    /**
     * Looked up with the group Restaurant as HashMap key, so it relies on Restaurant's
     * equals/hashCode; a group with no entry has no children.
     */
    protected final HashMap<Restaurant, List<Restaurant>> mChildRestaurants;

    /**
     * Keeps the given list and map references, so later changes to them reach the adapter, but
     * callers must notify it for the list to redraw.
     */
    public RestaurantExpandableListAdapter(final BaseActivity baseActivity, final List<Restaurant> groupRestaurants,
                                           final HashMap<Restaurant, List<Restaurant>> childRestaurants) {
        mGroupRestaurants = groupRestaurants;
        mChildRestaurants = childRestaurants;
        mInflater = (LayoutInflater) baseActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mBaseActivity = baseActivity;
        mIsUsLocale = Utils.isUsLocale();
    }

    /**
     * Placeholder for restaurants without a logo asset; subclasses may override it to use another
     * drawable.
     */
    protected int getDefaultImageResId() {
        return R.drawable.pattern;
    }

    @Override
    public int getGroupCount() {
        return mGroupRestaurants.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A missing or null map entry counts as 0 children, and getGroupView then hides the expand
        // row.
        return mChildRestaurants.get(mGroupRestaurants.get(groupPosition)) != null ?
                mChildRestaurants.get(mGroupRestaurants.get(groupPosition)).size() : 0;
    }

    @Override
    public Restaurant getGroup(int groupPosition) {
        return mGroupRestaurants.get(groupPosition);
    }

    @Override
    public Restaurant getChild(int groupPosition, int childPosition) {
        // Unlike getChildrenCount this has no null guard, so it must only be called with a
        // childPosition below getChildrenCount for that group.
        return mChildRestaurants.get(mGroupRestaurants.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Every group reports id 0; hasStableIds returns false.
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are the restaurant's own id.
        return getChild(groupPosition, childPosition).getId();
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, final ViewGroup parent) {
        final GroupViewHolder holder;

        if (convertView == null) {
            // Group rows are inflated without a parent, unlike child rows, which pass the parent
            // with attachToRoot false.
            convertView = mInflater.inflate(R.layout.restaurant_group_item, null);
            holder = new GroupViewHolder();
            holder.logoImageView = convertView.findViewById(R.id.group_logo);
            holder.phoneTextView = convertView.findViewById(R.id.group_phoneNumber);
            holder.nameTextView = convertView.findViewById(R.id.group_name);
            holder.addressTextView = convertView.findViewById(R.id.group_address);
            holder.line = convertView.findViewById(R.id.line);
            holder.cityTextView = convertView.findViewById(R.id.group_city);
            holder.distanceTextView = convertView.findViewById(R.id.group_distance);
            holder.expandRowText = convertView.findViewById(R.id.row_expand_rest);
            holder.expandCloseImage = convertView.findViewById(R.id.expand_close_image);
            holder.restaurantRowView = convertView.findViewById(R.id.group_restaurant_row);
            holder.expandRowView = convertView.findViewById(R.id.expand_close_row);
            // The phone listener is attached once per inflated view; the number to call arrives
            // per bind through the phone view's tag.
            holder.phoneTextView.setOnClickListener(mPhoneClickListener);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }

        final Restaurant restaurant = getGroup(groupPosition);

        final DigitalAsset digitalAsset = restaurant.getLogoDigitalAssets();
        if (digitalAsset != null) {
            Picasso.get().load(ImageUtils.getImageD2XFullPath(mBaseActivity, digitalAsset))
                    .into(holder.logoImageView);
        } else {
            // Cancelling matters for recycled rows: a still-pending load for the previous
            // restaurant would otherwise replace the placeholder.
            Picasso.get().cancelRequest(holder.logoImageView);
            holder.logoImageView.setImageResource(getDefaultImageResId());
        }

        holder.nameTextView.setText(restaurant.getName());

        final Address address = restaurant.getAddress();

        // A recycled row may hold another restaurant's text and tag, so every address field is
        // cleared explicitly.
        if (address == null) {
            holder.addressTextView.setText("");
            holder.cityTextView.setText("");
            holder.line.setVisibility(View.INVISIBLE);
            holder.phoneTextView.setText("");
            holder.phoneTextView.setTag(null);
        } else {
            holder.addressTextView.setText(address.getAddressLine1());
            holder.line.setVisibility(View.VISIBLE);
            // The city line is built from whichever parts exist: "Paris" and "75001" give
            // "Paris,75001", postal code alone gives "75001", and neither gives an empty string.
            if (TextUtils.isEmpty(address.getCity())) {
                if (TextUtils.isEmpty(address.getPostalCode())) {
                    holder.cityTextView.setText("");
                } else {
                    holder.cityTextView.setText(address.getPostalCode());
                }
            } else {
                if (TextUtils.isEmpty(address.getPostalCode())) {
                    holder.cityTextView.setText(address.getCity());
                } else {
                    holder.cityTextView.setText(address.getCity() + ","+address.getPostalCode());
                }
            }
            // The Address goes into the phone view's tag only when a call is possible;
            // mPhoneClickListener reads it back and otherwise finds null.
            final boolean canMakeCall = Utils.canMakeCall(mBaseActivity, address);
            if (canMakeCall) {
                holder.phoneTextView.setText(address.getPhoneNumber());
                holder.phoneTextView.setTag(address);
            } else {
                holder.phoneTextView.setText("");
                holder.phoneTextView.setTag(null);
            }
            // This overrides the VISIBLE set above, so the line shows only with a callable phone;
            // a missing address leaves it INVISIBLE, keeping its space, while GONE removes it.
            holder.line.setVisibility(canMakeCall ? View.VISIBLE : View.GONE);
        }

        double distance = restaurant.getDistance();
        // A distance of zero or less is treated as unknown and blanked. Otherwise it is converted
        // to miles or km, rounded by Utils.approximate and inserted into the matching unit string.
        if (distance > 0) {
            double value = mIsUsLocale ? Utils.getInMiles(distance) : Utils.getInKms(distance);
            String valueStr = Utils.approximate(value).toString();
            holder.distanceTextView.setText(mBaseActivity.getString(
                    mIsUsLocale ? R.string.part_landing_value_distance_measuring_miles_inline
                            : R.string.part_landing_value_distance_measuring_km_inline, valueStr));
        } else {
            holder.distanceTextView.setText("");
        }

        // A new listener is set on every bind so it captures this bind's groupPosition. It
        // finishes the activity before starting details, still using the activity as context.
        holder.restaurantRowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.hideKeyboard(mBaseActivity);
                mBaseActivity.finish();
                ActivityNav.showRestaurantDetails(mBaseActivity, getGroup(groupPosition), null,false);
            }
        });

        // With no children the expand row is hidden; GONE also resets a recycled row that
        // previously showed one.
        if(getChildrenCount(groupPosition)==0){
            holder.expandRowView.setVisibility(View.GONE);
        }else{
            holder.expandRowView.setVisibility(View.VISIBLE);

            // Built as the "and" string, the count and the "other location" string joined by
            // spaces; 3 children give the "and" text, then "3", then the location text.
            holder.expandRowText.setText(
                    mBaseActivity.getString(R.string.part_landing_and) +" "+
                            getChildrenCount(groupPosition)+" "+
                            mBaseActivity.getString(R.string.part_landing_other_location));

            // Both icons are fetched on every bind, so the click listener below can swap between
            // them.
            Drawable expand = mBaseActivity.getResources().getDrawable(R.drawable.icon_expand);
            Drawable contract = mBaseActivity.getResources().getDrawable(R.drawable.icon_contract);

            // mutate() gives each drawable its own state, so the primary-colour tint does not leak
            // into other users of the same resource.
            expand.mutate().setColorFilter(new PorterDuffColorFilter(
                    mBaseActivity.getResources().getColor(R.color.mgn_primary), PorterDuff.Mode.SRC_IN));

            contract.mutate().setColorFilter(new PorterDuffColorFilter(
                    mBaseActivity.getResources().getColor(R.color.mgn_primary), PorterDuff.Mode.SRC_IN));


            // The icon reflects the expansion state passed to this bind.
            if(!isExpanded) { //not expanded
                holder.expandCloseImage.setImageDrawable(expand);
            }else{ //expanded
                holder.expandCloseImage.setImageDrawable(contract);
            }

            // The listener uses the isExpanded captured at this bind to pick expand or collapse.
            // The cast requires parent to be an ExpandableListView.
            holder.expandRowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(!isExpanded){ //not expanded
                        holder.expandCloseImage.setImageDrawable(contract);
                        ((ExpandableListView) parent).expandGroup(groupPosition);
                    }else{ //expanded
                        holder.expandCloseImage.setImageDrawable(expand);
                        ((ExpandableListView) parent).collapseGroup(groupPosition);
                    }
                }
            });

        }



        return convertView;
    }

    @Override
    public View getChildView(
            final int groupPosition, final int childPosition, boolean isLastChild, View convertView, final ViewGroup parent) {
        final ChildViewHolder holder;

        if (convertView == null) {
            // Inflating against the parent without attaching lets the parent's layout params apply
            // to the row.
            convertView = mInflater.inflate(R.layout.landing_restaurant_row, parent, false);
            holder = new ChildViewHolder();
            holder.logoImageView = convertView.findViewById(R.id.logo);
            holder.phoneTextView = convertView.findViewById(R.id.phoneNumber);
            holder.nameTextView = convertView.findViewById(R.id.name);
            holder.addressTextView = convertView.findViewById(R.id.address);
            holder.line = convertView.findViewById(R.id.line);
            holder.cityTextView = convertView.findViewById(R.id.city);
            holder.distanceTextView = convertView.findViewById(R.id.distance);
            holder.phoneTextView.setOnClickListener(mPhoneClickListener);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }

        // Child rows bind the same fields as group rows, but have no expand row and no row click
        // listener.
        final Restaurant restaurant = getChild(groupPosition, childPosition);

        final DigitalAsset digitalAsset = restaurant.getLogoDigitalAssets();
        if (digitalAsset != null) {
            Picasso.get().load(ImageUtils.getImageD2XFullPath(mBaseActivity, digitalAsset))
                    .into(holder.logoImageView);
        } else {
            // As for groups, a pending load is cancelled so the placeholder stays on a recycled
            // row.
            Picasso.get().cancelRequest(holder.logoImageView);
            holder.logoImageView.setImageResource(getDefaultImageResId());
        }

        holder.nameTextView.setText(restaurant.getName());

        final Address address = restaurant.getAddress();
        // Every field is cleared because the view may be recycled from another child.
        if (address == null) {
            holder.addressTextView.setText("");
            holder.cityTextView.setText("");
            holder.line.setVisibility(View.INVISIBLE);
            holder.phoneTextView.setText("");
            holder.phoneTextView.setTag(null);
        } else {
            holder.addressTextView.setText(address.getAddressLine1());
            holder.line.setVisibility(View.VISIBLE);
            // The city and postal code are combined by the same rules as in group rows.
            if (TextUtils.isEmpty(address.getCity())) {
                if (TextUtils.isEmpty(address.getPostalCode())) {
                    holder.cityTextView.setText("");
                } else {
                    holder.cityTextView.setText(address.getPostalCode());
                }
            } else {
                if (TextUtils.isEmpty(address.getPostalCode())) {
                    holder.cityTextView.setText(address.getCity());
                } else {
                    holder.cityTextView.setText(address.getCity() + ","+address.getPostalCode());
                }
            }
            // The Address tag is the only input mPhoneClickListener uses for the call.
            final boolean canMakeCall = Utils.canMakeCall(mBaseActivity, address);
            if (canMakeCall) {
                holder.phoneTextView.setText(address.getPhoneNumber());
                holder.phoneTextView.setTag(address);
            } else {
                holder.phoneTextView.setText("");
                holder.phoneTextView.setTag(null);
            }
            // The separator line shows only when a phone number is shown.
            holder.line.setVisibility(canMakeCall ? View.VISIBLE : View.GONE);
        }

        double distance = restaurant.getDistance();
        // As for groups, a distance of zero or less shows nothing.
        if (distance > 0) {
            double value = mIsUsLocale ? Utils.getInMiles(distance) : Utils.getInKms(distance);
            String valueStr = Utils.approximate(value).toString();
            holder.distanceTextView.setText(mBaseActivity.getString(
                    mIsUsLocale ? R.string.part_landing_value_distance_measuring_miles_inline
                            : R.string.part_landing_value_distance_measuring_km_inline, valueStr));
        } else {
            holder.distanceTextView.setText("");
        }

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets the list deliver child clicks to its child click listener.
        return true;
    }

    /**
     * Shared by all group and child phone views. It re-checks canMakeCall with the tagged Address,
     * which is null when the bind blanked the number, before placing the call.
     */
    private final View.OnClickListener mPhoneClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            final Address address = (Address) view.getTag();
            if (Utils.canMakeCall(mBaseActivity, address)) {
                Utils.makeCall(mBaseActivity, address);
            }
        }
    };

    /**
     * Caches the child row's subviews so rebinding skips findViewById; it is stored in the row's
     * tag.
     */
    static class ChildViewHolder {
        ImageView logoImageView;
        TextView phoneTextView;
        TextView nameTextView;
        TextView addressTextView;
        View line;
        TextView cityTextView;
        TextView distanceTextView;
    }

    /**
     * The child holder's fields plus the tappable restaurant row and the expand row's text, icon
     * and container.
     */
    static class GroupViewHolder {
        ImageView logoImageView;
        TextView phoneTextView;
        TextView nameTextView;
        TextView addressTextView;
        View line;
        TextView cityTextView;
        TextView distanceTextView;

        RelativeLayout restaurantRowView;

        TextView expandRowText;
        ImageView expandCloseImage;
        RelativeLayout expandRowView;
    }
}
