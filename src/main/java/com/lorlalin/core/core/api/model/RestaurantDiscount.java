/*
 * Extends a Discount with a minimum order amount, an amount flag and the list of menu, group or
 * item IDs it covers, and answers whether it applies to a whole order, to a given menu item, or
 * makes one item free. The three check methods share ID sets that populateIdSets fills lazily from
 * discountItems on the first check, and the applicability methods query them item first, then
 * menu, then group. Parceling writes the parent's fields through super.writeToParcel before its
 * own three, and the Parcel constructor reads them in the same order; the ID sets are not parceled
 * and are rebuilt on demand.
 */
package com.lorlalin.core.core.api.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class RestaurantDiscount extends Discount implements Parcelable {

    @SerializedName("MinOrderAmount")
    float minOrderAmount;

    @SerializedName("ValueIsAmount")
    boolean valueIsAmount;

    /**
     * Defaults to an empty list so that the isEmpty checks below work when the object comes from
     * the no-arg constructor and JSON omits the key.
     */
    @SerializedName("DiscountItems")
    List<DiscountItem> discountItems = Collections.emptyList();

    // Fields used for local checks only
    private Set<Integer> mMenuIds;
    /**
     * The three sets stay null until the first check and are then all built together; they are
     * never rebuilt, so later changes to discountItems are not seen by the checks.
     */
    private Set<Integer> mMenuGroupIds;
    private Set<Integer> mMenuItemIds;

    public RestaurantDiscount() {

    }

    /**
     * desc is used as both description and name.
     */
    public RestaurantDiscount(String externalId, String desc, String type, Float value) {
        setDescription(desc);
        setName(desc);
        setExternalId(externalId);
        setType(type);
        setValue(value);
    }

    /**
     * Builds a discount with only external id, name and type set; other fields keep their
     * defaults, such as the empty item list.
     */
    public static RestaurantDiscount getShrinkObject(String externalid, String name, String type) {
        RestaurantDiscount restaurantDiscount = new RestaurantDiscount();
        restaurantDiscount.setExternalId(externalid);
        restaurantDiscount.setName(name);
        restaurantDiscount.setType(type);
        return restaurantDiscount;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        RestaurantDiscount that = (RestaurantDiscount) o;

        // Equality covers id, externalId, name, type, value, minOrderAmount, valueIsAmount and the
        // item list, but not description or the cached ID sets.
        if (id != null ? !id.equals(that.id) : that.id != null) return false;
        if (externalId != null ? !externalId.equals(that.externalId) : that.externalId != null) return false;
        if (name != null ? !name.equals(that.name) : that.name != null) return false;
        if (type != null ? !type.equals(that.type) : that.type != null) return false;
        if (value != null ? !value.equals(that.value) : that.value != null) return false;
        if (Float.compare(that.minOrderAmount, minOrderAmount) != 0) return false;
        if (valueIsAmount != that.valueIsAmount) return false;
        return discountItems != null ? discountItems.equals(that.discountItems) : that.discountItems == null;

    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, so equal discounts hash alike; both +0.0f and -0.0f
        // contribute 0 here.
        int result = (minOrderAmount != +0.0f ? Float.floatToIntBits(minOrderAmount) : 0);
        result = 31 * result + (id != null ? id.hashCode() : 0);
        result = 31 * result + (externalId != null ? externalId.hashCode() : 0);
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (type != null ? type.hashCode() : 0);
        result = 31 * result + (value != null ? value.hashCode() : 0);
        result = 31 * result + (valueIsAmount ? 1 : 0);
        result = 31 * result + (discountItems != null ? discountItems.hashCode() : 0);
        return result;
    }

    // Methods for determining applicability
    public boolean checkMenuDiscount(int menuId) {
        // With no items the discount targets no menu, so this returns false without building the
        // sets.
        if(discountItems.isEmpty()) {
            return false;
        }

        if(mMenuIds == null) {
            // Unrolls the discountItems list for easy quick check
            populateIdSets();
        }

        return mMenuIds.contains(menuId);

    }

    public boolean checkMenuGroupDiscount(int menuGroupId) {

        if(discountItems.isEmpty()) {
            return false;
        }

        if(mMenuGroupIds == null) {
            // Unrolls the discountItems list for easy quick check
            populateIdSets();
        }

        return mMenuGroupIds.contains(menuGroupId);

    }

    public boolean checkMenuItemDiscount(int menuItemId) {

        if(discountItems.isEmpty()) {
            return false;
        }

        if(mMenuItemIds == null) {
            // Unrolls the discountItems list for easy quick check
            populateIdSets();
        }

        return mMenuItemIds.contains(menuItemId);

    }

    /**
     * IDs of 0 count as unset and are skipped, so a check for ID 0 is false; one DiscountItem can
     * feed several sets, e.g. menu 4 and item 17 put 4 in mMenuIds and 17 in mMenuItemIds.
     */
    private void populateIdSets() {

        mMenuIds = new HashSet<>();
        mMenuGroupIds = new HashSet<>();
        mMenuItemIds = new HashSet<>();

        for(DiscountItem discountItem : discountItems) {

            if(discountItem.getMenuId() != 0) {
                mMenuIds.add(discountItem.getMenuId());
            }

            if(discountItem.getMenuItemGroupId() != 0) {
                mMenuGroupIds.add(discountItem.getMenuItemGroupId());
            }

            if(discountItem.getMenuItemId() != 0) {
                mMenuItemIds.add(discountItem.getMenuItemId());
            }

        }

    }

    public float getMinOrderAmount() {
        return minOrderAmount;
    }

    public boolean valueIsAmount() {
        return valueIsAmount;
    }

    public boolean isOrderDiscount() {
        final String type = getType();
        // A null or empty type is an order discount only when it has no items, "Reward" and
        // "Promotion" never are, and any other type is unless it is "ItemDiscount"; for example
        // "Coupon" with items returns true, while an empty type with one item returns false.
        if (TextUtils.isEmpty(type)
                || type.equals("Reward") || type.equals("Promotion")) {
            return "Reward".equals(type) || "Promotion".equals(type) ? false : discountItems.isEmpty();

        } else {
            return !"ItemDiscount".equals(type);
        }
    }

    public boolean freeMenuItem() {

        // A free item needs a non-order discount with exactly one DiscountItem, a value that is
        // not an amount and equals 100, and a nonzero menu item ID; getFreeMenuItemId returns that
        // ID, or 0 otherwise.
        return !isOrderDiscount()
                && discountItems.size() == 1
                && !valueIsAmount
                && getValue() == 100
                && discountItems.get(0).getMenuItemId() != 0;
    }

    public int getFreeMenuItemId() {
        if (freeMenuItem()) {
            return discountItems.get(0).getMenuItemId();
        }
        return 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parent's fields come first in the Parcel, which is why the Parcel constructor calls
        // super(in) before reading these.
        super.writeToParcel(dest, flags);
        dest.writeFloat(this.minOrderAmount);
        // The flag is written as an int rather than a byte, and the constructor reads any positive
        // value as true.
        dest.writeInt(this.valueIsAmount ? 1 : 0);
        dest.writeList(this.discountItems);
    }

    public RestaurantDiscount(Parcel in) {
        super(in);
        this.minOrderAmount = in.readFloat();
        this.valueIsAmount = (in.readInt() > 0);
        // readList appends into the list it is given, so a fresh ArrayList is supplied; the
        // RestaurantDiscount class loader is used to resolve the item classes.
        this.discountItems = new ArrayList<>();
        in.readList(this.discountItems, this.getClass().getClassLoader());
    }

    public static final Parcelable.Creator<RestaurantDiscount> CREATOR = new Parcelable.Creator<RestaurantDiscount>() {
        @Override
        public RestaurantDiscount createFromParcel(Parcel source) {
            return new RestaurantDiscount(source);
        }

        @Override
        public RestaurantDiscount[] newArray(int size) {
            return new RestaurantDiscount[size];
        }
    };

    public RestaurantDiscount copyForRequest(float value) {
        RestaurantDiscount mRestaurantDiscount = new RestaurantDiscount();
        // The parent's copy fills the new instance first, then value replaces the copied value.
        copy(this, mRestaurantDiscount);
        mRestaurantDiscount.setValue(value);
        return mRestaurantDiscount;
    }

    public RestaurantDiscount copyForRequest() {
        RestaurantDiscount mRestaurantDiscount = new RestaurantDiscount();
        copy(this, mRestaurantDiscount);
        return mRestaurantDiscount;
    }

    public boolean isAllOrderItemsDiscount() {

        final String type = getType();
        // True only with no items and a type that is none of "ItemDiscount", "Reward" or
        // "Promotion"; unlike isOrderDiscount, a type such as "Coupon" with items returns false
        // here.
        return discountItems.isEmpty()
                && !("ItemDiscount".equals(type)
                || "Reward".equals(type)
                || "Promotion".equals(type));

    }

    public boolean isDiscountApplicableToMenuItemNew(int menuId, int menuGroupId, MenuItemNew mMenuItemNew) {
        // An ID of -1 marks an item that cannot match; otherwise the item ID is tried first, then
        // the caller's menu ID, then the menu group ID, and the first match wins.
        if (mMenuItemNew == null || mMenuItemNew.getId() == -1) {
            return false;
        }

        if (checkMenuItemDiscount(mMenuItemNew.getId())) {
            return true;

        } else if (checkMenuDiscount(menuId)) {
            return true;

        } else if (checkMenuGroupDiscount(menuGroupId)) {
            return true;

        } else {
            return false;
        }
    }

    public boolean isDiscountApplicableToMenuItem(MenuItem mMenuItem) {
        // Same order as the MenuItemNew version, but the menu and group IDs come from the MenuItem
        // itself.
        if (mMenuItem == null || mMenuItem.getId() == -1) {
            return false;
        }

        if (checkMenuItemDiscount(mMenuItem.getId())) {
            return true;

        } else if (checkMenuDiscount(mMenuItem.getMenuId())) {
            return true;

        } else if (checkMenuGroupDiscount(mMenuItem.getMenuGroupMenuId())) {
            return true;

        } else {
            return false;
        }
    }
}
