/*
 * Fills a search-result row from a restaurant and a position label. The setters store the value,
 * set a dirty bit and request a rebind; executeBindings later writes the name, address, distance,
 * favourite star, header image, order-type icons and opening times. Bits 0x1 (position), 0x2
 * (restaurant) and 0x4 (full rebind) live in mDirtyFlags under the instance lock. Bits 0x8 to 0x40
 * are only added to the local copy during a pass, to record which branch of a conditional was
 * taken. Position and restaurant views update independently, and the constructor ends with
 * invalidateAll so the first pass binds both.
 */
package com.lorlalin.core.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorlalin.core.BR;
import com.lorlalin.core.R;

public class ListItemSearchRestaurantBindingImpl extends ListItemSearchRestaurantBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // These two views have ids but no binding expressions, so they are found by id at slots 12
        // and 13 of the 14-slot bindings array and are not tag-cleared below.
        sViewsWithIds.put(R.id.number_iv, 12);
        sViewsWithIds.put(R.id.icons_order_type_ll, 13);
    }
    // views
    @NonNull
    private final android.widget.ImageView mboundView5;
    /**
     * mboundView5 and mboundView8 carry binding expressions but no id, so they are private fields
     * here instead of public views in the parent. Slot 5 receives distance visibility and slot 8
     * the position text.
     */
    @NonNull
    private final com.lorlalin.core.utils.ui.widgets.TextView mboundView8;

    public ListItemSearchRestaurantBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private ListItemSearchRestaurantBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.lorlalin.core.utils.ui.widgets.TextView) bindings[4]
            , (com.lorlalin.core.utils.ui.widgets.TextView) bindings[6]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.LinearLayout) bindings[13]
            , (android.widget.ImageView) bindings[12]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.ImageView) bindings[9]
            , (androidx.cardview.widget.CardView) bindings[0]
            , (com.lorlalin.core.utils.ui.widgets.TextView) bindings[7]
            , (com.lorlalin.core.utils.ui.widgets.TextView) bindings[3]
            );
        this.addressTv.setTag(null);
        this.distanceTv.setTag(null);
        this.favouriteIv.setTag(null);
        this.headerIv.setTag(null);
        // Taken from the bindings array here because the parent constructor only accepts the
        // public views.
        this.mboundView5 = (android.widget.ImageView) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView8 = (com.lorlalin.core.utils.ui.widgets.TextView) bindings[8];
        this.mboundView8.setTag(null);
        this.orderTypeDeliveryIv.setTag(null);
        this.orderTypeDineinIv.setTag(null);
        this.orderTypeTakoutIv.setTag(null);
        this.root.setTag(null);
        this.timeTv.setTag(null);
        this.titleTv.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites the all-ones start value with the full-rebind bit; both the 0x5 and
                // 0x6 checks in executeBindings then pass.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Each known id is routed to its typed setter; unknown ids return false.
        boolean variableSet = true;
        if (BR.position == variableId) {
            setPosition((java.lang.String) variable);
        }
        else if (BR.restaurant == variableId) {
            setRestaurant((com.lorlalin.core.core.api.model.Restaurant) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setPosition(@Nullable java.lang.String Position) {
        this.mPosition = Position;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.position);
        super.requestRebind();
    }
    @Override
    public void setRestaurant(@Nullable com.lorlalin.core.core.api.model.Restaurant Restaurant) {
        // Setting the restaurant marks only bit 0x2, so the next pass leaves the position text
        // alone.
        this.mRestaurant = Restaurant;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.restaurant);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshot and clear under the lock, so a setter called during the pass sets a new bit
            // and triggers another pass instead of being wiped.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String position = mPosition;
        com.lorlalin.core.core.api.model.Restaurant restaurant = mRestaurant;
        boolean restaurantPreferencesInRestaurantOrderFlag = false;
        java.util.TimeZone restaurantTimeZone = null;
        java.lang.String restaurantName = null;
        double restaurantDistance = 0.0d;
        java.util.List<com.lorlalin.core.core.api.model.AvailabilitySchedule> restaurantAvailabilitySchedule = null;
        boolean restaurantFavoriteFlag = false;
        boolean restaurantDistanceGreaterThanZero = false;
        int restaurantFavoriteFlagDrawableRes = 0;
        android.graphics.drawable.Drawable restaurantFavoriteFlagDrawable = null;
        boolean restaurantPreferencesTakeOutFlag = false;
        java.util.List<com.lorlalin.core.core.api.model.DigitalAsset> restaurantDigitalAssets = null;
        java.lang.String restaurantAddressLine1 = null;
        com.lorlalin.core.core.api.model.Address restaurantAddress = null;
        boolean restaurantPreferencesDeliveryFlag = false;
        com.lorlalin.core.core.api.model.RestaurantPreference restaurantPreferences = null;
        boolean restaurantPreferencesInRestaurantOrderFlagQuickOrderFlag = false;

        if ((dirtyFlags & 0x6L) != 0) {

                // A null restaurant leaves every local at its default: no name, address or assets,
                // distance 0.0, not favourite, and all preference flags false.
                if (restaurant != null) {
                    // read restaurant.name
                    restaurantName = restaurant.getName();
                    // read restaurant.preferences
                    restaurantPreferences = restaurant.getPreferences();
                    // read restaurant.distance
                    restaurantDistance = restaurant.getDistance();
                    // read restaurant.digitalAssets
                    restaurantDigitalAssets = restaurant.getDigitalAssets();
                    // read restaurant.address
                    restaurantAddress = restaurant.getAddress();
                    // read restaurant.timeZone
                    restaurantTimeZone = restaurant.getTimeZone();
                    // read restaurant.availabilitySchedule
                    restaurantAvailabilitySchedule = restaurant.getAvailabilitySchedule();
                    // read restaurant.favoriteFlag
                    restaurantFavoriteFlag = restaurant.isFavoriteFlag();
                }


                // read restaurant.favoriteFlag ? @drawable/star : @drawable/star_outline
                restaurantFavoriteFlagDrawableRes = ((restaurantFavoriteFlag) ? (R.drawable.star) : (R.drawable.star_outline));
                // read restaurant.distance > 0
                restaurantDistanceGreaterThanZero = (restaurantDistance) > (0);

                // Records the branch taken by the favourite conditional in the local flags only:
                // 0x10 for star, 0x8 for star_outline, which a null restaurant also gets.
                if ((dirtyFlags & 0x6L) != 0) {
                    if (restaurantFavoriteFlag) {
                            dirtyFlags |= 0x10L;
                    }
                    else {
                            dirtyFlags |= 0x8L;
                    }
                }


                // read restaurant.favoriteFlag ? @drawable/star : @drawable/star_outline
                restaurantFavoriteFlagDrawable = getDrawableFromResource(favouriteIv, restaurantFavoriteFlagDrawableRes);

                // A missing address leaves the address text null.
                if (restaurantAddress != null) {
                    // read restaurant.address.addressLine1
                    restaurantAddressLine1 = restaurantAddress.getAddressLine1();
                }

                // Missing preferences leave all three order-type icons with false.
                if (restaurantPreferences != null) {
                    // read restaurant.preferences.inRestaurantOrderFlag
                    restaurantPreferencesInRestaurantOrderFlag = restaurantPreferences.getInRestaurantOrderFlag();
                    // read restaurant.preferences.takeOutFlag
                    restaurantPreferencesTakeOutFlag = restaurantPreferences.getTakeOutFlag();
                    // read restaurant.preferences.deliveryFlag
                    restaurantPreferencesDeliveryFlag = restaurantPreferences.getDeliveryFlag();
                }

                // Bit 0x40 marks that in-restaurant ordering is on, the only case in which
                // quickOrderFlag is read below; 0x20 marks the false branch.
                if((dirtyFlags & 0x6L) != 0) {
                    if(restaurantPreferencesInRestaurantOrderFlag) {
                            dirtyFlags |= 0x40L;
                    }
                    else {
                            dirtyFlags |= 0x20L;
                    }
                }
        }

        if ((dirtyFlags & 0x40L) != 0) {
                if (restaurantPreferences != null) {
                    // read restaurant.preferences.quickOrderFlag
                    restaurantPreferencesInRestaurantOrderFlagQuickOrderFlag = restaurantPreferences.getQuickOrderFlag();
                }

                // The dine-in result is true only when both flags are true. For example,
                // in-restaurant true with quick-order false yields false, and in-restaurant false
                // never enters this block and keeps the default false.
                restaurantPreferencesInRestaurantOrderFlagQuickOrderFlag = ((restaurantPreferencesInRestaurantOrderFlag)) ? (restaurantPreferencesInRestaurantOrderFlagQuickOrderFlag) : (false);
        }
        // Mask 0x5 means the position changed or a full rebind is due, so a restaurant-only change
        // skips this text.
        if ((dirtyFlags & 0x5L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView8, position);
        }
        if ((dirtyFlags & 0x6L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.addressTv, restaurantAddressLine1);
            // The raw distance is passed along, 0.0 when no restaurant is set.
            com.lorlalin.core.features.search.DistanceBinding.showDistanceInKm(this.distanceTv, restaurantDistance);
            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.favouriteIv, restaurantFavoriteFlagDrawable);
            // The header image falls back to the item_list_placeholder drawable when the loader
            // needs it.
            com.lorlalin.core.features.binding.PicassoBinding.loadImageFromDigitalAssetsL2X(this.headerIv, restaurantDigitalAssets, getDrawableFromResource(headerIv, R.drawable.item_list_placeholder), false);
            // Visibility input is false at distance 0.0 and for a null restaurant, and true for
            // any positive value such as 1.5.
            com.lorlalin.core.features.menu.BindingAdapters.showHideToInvisible(this.mboundView5, restaurantDistanceGreaterThanZero);
            com.lorlalin.core.features.menu.BindingAdapters.showHide(this.orderTypeDeliveryIv, restaurantPreferencesDeliveryFlag);
            // Dine-in visibility uses the combined in-restaurant and quick-order result, not the
            // in-restaurant flag alone.
            com.lorlalin.core.features.menu.BindingAdapters.showHide(this.orderTypeDineinIv, restaurantPreferencesInRestaurantOrderFlagQuickOrderFlag);
            com.lorlalin.core.features.menu.BindingAdapters.showHide(this.orderTypeTakoutIv, restaurantPreferencesTakeOutFlag);
            // Opening times come from the availability schedule and time zone, both null when no
            // restaurant is set.
            com.lorlalin.core.features.binding.TimeBinding.showTimeInterval(this.timeTv, restaurantAvailabilitySchedule, restaurantTimeZone);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleTv, restaurantName);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The local field count is 0, so there is no observed field to report a change.
        return false;
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): position
        flag 1 (0x2L): restaurant
        flag 2 (0x4L): null
        flag 3 (0x8L): restaurant.favoriteFlag ? @drawable/star : @drawable/star_outline
        flag 4 (0x10L): restaurant.favoriteFlag ? @drawable/star : @drawable/star_outline
        flag 5 (0x20L): restaurant.preferences.inRestaurantOrderFlag ? restaurant.preferences.quickOrderFlag : false
        flag 6 (0x40L): restaurant.preferences.inRestaurantOrderFlag ? restaurant.preferences.quickOrderFlag : false
    flag mapping end*/
}
