/*
 * Identifies one menu item a discount applies to by three ids: menu, item group and item. Gson
 * reads it from JSON, and it can pass as a Parcel or be serialized. Equality and hashing use all
 * three ids, so it can serve as a set or map key.
 */
package com.lorlalin.core.core.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DiscountItem implements Parcelable, Serializable {

    @SerializedName("MenuId") int menuId;
    @SerializedName("MenuItemGroupId") int menuItemGroupId;
    @SerializedName("MenuItemId") int menuItemId;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DiscountItem that = (DiscountItem) o;

        if (menuId != that.menuId) return false;
        if (menuItemGroupId != that.menuItemGroupId) return false;
        return menuItemId == that.menuItemId;

    }

    @Override
    public int hashCode() {
        // Combines the ids with multiplier 31. Ids 1, 2, 3 give (1*31+2)*31+3 = 1026.
        int result = menuId;
        result = 31 * result + menuItemGroupId;
        result = 31 * result + menuItemId;
        return result;
    }

    public DiscountItem() {
    }

    /**
     * Reads the three ints in the order writeToParcel writes them. Changing one side alone
     * misaligns every field.
     */
    public DiscountItem(Parcel src) {
        this.menuId = src.readInt();
        this.menuItemGroupId = src.readInt();
        this.menuItemId = src.readInt();
    }

    public int getMenuId() {
        return menuId;
    }

    public int getMenuItemGroupId() {
        return menuItemGroupId;
    }

    public int getMenuItemId() {
        return menuItemId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.menuId);
        dest.writeInt(this.menuItemGroupId);
        dest.writeInt(this.menuItemId);
    }

    public static final Parcelable.Creator<DiscountItem> CREATOR = new Parcelable.Creator<DiscountItem>() {
        @Override
        public DiscountItem createFromParcel(Parcel source) {
            return new DiscountItem(source);
        }

        @Override
        public DiscountItem[] newArray(int size) {
            return new DiscountItem[size];
        }
    };
}
