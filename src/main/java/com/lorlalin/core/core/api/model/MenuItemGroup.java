/*
 * Models a menu item group parsed by Gson: names and descriptions, English and French localized
 * text, digital assets and the ids of its drink, food and side pairing groups. It also holds
 * fields set from code: the contained items, browse-only and sold-out flags, a menu id and an
 * internal id. The group travels as a Parcel, written and read field by field in one fixed order,
 * and is also Java-serializable. equals and hashCode cover the same ten fields. They leave out
 * localization, the price-level label, the menu and internal ids and the sold-out flag.
 */
package com.lorlalin.core.core.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MenuItemGroup implements Serializable, Parcelable {

    private static final long serialVersionUID = 4L;
    @SerializedName("Id")
    int id;
    @SerializedName("Name")
    String name;
    @SerializedName("Description")
    String description;
    @SerializedName("Localization")
    Localization localization;
    @SerializedName("DigitalAssets")
    List<DigitalAsset> digitalAssets = Collections.emptyList();

    @SerializedName("DrinkPairingsGroupId")
    int drinkPairingsGroupId;
    @SerializedName("FoodPairingsGroupId")
    int foodPairingsGroupId;
    @SerializedName("SidePairingsGroupId")
    int sidePairingsGroupId;
    @SerializedName("DontDisplayFlag")
    boolean dontDisplayFlag;
    @SerializedName("PriceLevelLabel")
    String priceLevelLabel;

    private List<MenuItemNew> mMenuItems = new ArrayList<>();
    /**
     * Transient, so Java serialization and Gson skip it, and writeToParcel does not write it
     * either. A copy made any of these ways reports false, which makes it unequal to a browse-only
     * original, since equals checks this flag.
     */
    private transient boolean mBrowseOnly;

    private int mMenuId;
    private int mInternalId;
    /**
     * Changed only through setSoldOut; both public constructors leave it false, while a Parcel
     * round trip keeps it.
     */
    private boolean isSoldOut = false;

    public MenuItemGroup() {
    }

    /**
     * Stores digitalAssets and menuItems as passed, without copying, and builds localization from
     * an English pair and a French pair of name and description.
     */
    public MenuItemGroup(int id, String name, String description, String nameEn, String descriptionEn, String nameFr, String descriptionFr,
                         int drinkPairingsGroupId, int foodPairingsGroupId, int sidePairingsGroupId
            , List<DigitalAsset> digitalAssets, boolean dontDisplayFlag, List<MenuItemNew> menuItems, boolean browseOnly, int menuId, int internalId, String priceLevelLabel) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.localization = new Localization(new Locale(nameEn, descriptionEn), new Locale(nameFr, descriptionFr));
        this.digitalAssets = digitalAssets;
        this.drinkPairingsGroupId = drinkPairingsGroupId;
        this.foodPairingsGroupId = foodPairingsGroupId;
        this.sidePairingsGroupId = sidePairingsGroupId;
        this.dontDisplayFlag = dontDisplayFlag;
        this.priceLevelLabel = priceLevelLabel;
        this.mMenuItems = menuItems;
        this.mBrowseOnly = browseOnly;
        this.mMenuId = menuId;
        this.mInternalId = internalId;
    }

    /**
     * Follows the write order of writeToParcel; mBrowseOnly is not in the stream and so stays
     * false, and any nonzero byte reads as true.
     */
    protected MenuItemGroup(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.digitalAssets = in.createTypedArrayList(DigitalAsset.CREATOR);
        this.drinkPairingsGroupId = in.readInt();
        this.foodPairingsGroupId = in.readInt();
        this.sidePairingsGroupId = in.readInt();
        this.description = in.readString();
        this.dontDisplayFlag = in.readByte() != 0;
        this.localization = in.readParcelable(Localization.class.getClassLoader());
        this.priceLevelLabel = in.readString();
        this.mMenuItems = in.createTypedArrayList(MenuItemNew.CREATOR);
        this.mMenuId = in.readInt();
        this.mInternalId = in.readInt();
        this.isSoldOut = in.readByte() != 0;
    }

    /**
     * Copies through the main constructor, taking the four localized strings from
     * LocalizationConverter. The copy shares the source's digitalAssets and mMenuItems list
     * objects, and its isSoldOut starts false whatever the source holds.
     */
    public MenuItemGroup(MenuItemGroup menuItemGroup) {
        this(menuItemGroup.id, menuItemGroup.name, menuItemGroup.description, new LocalizationConverter( menuItemGroup.localization).nameEn(), new LocalizationConverter( menuItemGroup.localization).descriptionEn(), new LocalizationConverter( menuItemGroup.localization).nameFr(), new LocalizationConverter( menuItemGroup.localization).descriptionFr(),
                menuItemGroup.drinkPairingsGroupId, menuItemGroup.foodPairingsGroupId, menuItemGroup.sidePairingsGroupId
                , menuItemGroup.digitalAssets, menuItemGroup.dontDisplayFlag, menuItemGroup.mMenuItems, menuItemGroup.mBrowseOnly, menuItemGroup.mMenuId, menuItemGroup.mInternalId, menuItemGroup.priceLevelLabel);
    }

    public Localization getLocalization() {
        return localization;
    }

    public int getInternalId() {
        return mInternalId;
    }

    public int getMenuId() {
        return mMenuId;
    }



    /**
     * Compares the id, the three pairing-group ids and both flags, then name, assets, description
     * and items with null-safe checks; keep this field set identical to the one hashCode mixes.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        MenuItemGroup that = (MenuItemGroup) o;

        if (id != that.id) return false;
        if (drinkPairingsGroupId != that.drinkPairingsGroupId) return false;
        if (foodPairingsGroupId != that.foodPairingsGroupId) return false;
        if (sidePairingsGroupId != that.sidePairingsGroupId) return false;
        if (dontDisplayFlag != that.dontDisplayFlag) return false;
        if (mBrowseOnly != that.mBrowseOnly) return false;
        if (name != null ? !name.equals(that.name) : that.name != null) return false;
        if (digitalAssets != null ? !digitalAssets.equals(that.digitalAssets) : that.digitalAssets != null)
            return false;
        if (description != null ? !description.equals(that.description) : that.description != null)
            return false;
        return mMenuItems != null ? mMenuItems.equals(that.mMenuItems) : that.mMenuItems == null;
    }

    @Override
    public int hashCode() {
        // Accumulates with a multiplier of 31 over exactly the fields equals compares, so equal
        // groups hash alike; null name, description or lists contribute 0.
        int result = id;
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (digitalAssets != null ? digitalAssets.hashCode() : 0);
        result = 31 * result + drinkPairingsGroupId;
        result = 31 * result + foodPairingsGroupId;
        result = 31 * result + sidePairingsGroupId;
        result = 31 * result + (description != null ? description.hashCode() : 0);
        result = 31 * result + (dontDisplayFlag ? 1 : 0);
        result = 31 * result + (mMenuItems != null ? mMenuItems.hashCode() : 0);
        result = 31 * result + (mBrowseOnly ? 1 : 0);
        return result;
    }

    public String getPriceLevelLabel() {
        return priceLevelLabel;
    }

    public List<MenuItemNew> getMenuItems() {
        return mMenuItems;
    }

    public void setMenuItems(List<MenuItemNew> menuItems) {
        this.mMenuItems = menuItems;
    }

    public String getDescription() {
        return description;
    }

    public boolean isDontDisplayFlag() {
        return dontDisplayFlag;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public List<DigitalAsset> getDigitalAssets() {
        return digitalAssets;
    }

    public String getName() {
        return name;
    }

    /**
     * Uses localization.fr when isFrench is true and localization.en otherwise, then returns that
     * locale's name; localization and the chosen locale must not be null.
     */
    public String getName(boolean isFrench) {
        Locale locale = isFrench ? this.localization.fr : this.localization.en;
        return locale.name;
    }

    public boolean isBrowseOnly() {
        return mBrowseOnly;
    }

    public void setBrowseOnly(boolean browseOnly) {
        mBrowseOnly = browseOnly;
    }

    public int getDrinkPairingsGroupId() {
        return drinkPairingsGroupId;
    }

    public int getFoodPairingsGroupId() {
        return foodPairingsGroupId;
    }

    public int getSidePairingsGroupId() {
        return sidePairingsGroupId;
    }

    /**
     * Scans assets in list order and returns the name of the first one with priceLevelFlag set.
     * For assets A (flag off), B (on) and C (on), it returns B's name. It returns an empty string
     * for a null list or when no asset is flagged.
     */
    public String getPriceLevelLink() {
        if (digitalAssets == null) {
            return "";
        }
        for (DigitalAsset digitalAsset : digitalAssets) {
            if (digitalAsset.priceLevelFlag) {
                return digitalAsset.name;
            }
        }
        return "";
    }

    public boolean isSoldOut() {
        return isSoldOut;
    }

    public void setSoldOut(boolean soldOut) {
        isSoldOut = soldOut;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Defines the Parcel layout and must match the Parcel constructor step for step; each boolean
     * goes out as a single byte, 1 or 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeTypedList(this.digitalAssets);
        dest.writeInt(this.drinkPairingsGroupId);
        dest.writeInt(this.foodPairingsGroupId);
        dest.writeInt(this.sidePairingsGroupId);
        dest.writeString(this.description);
        dest.writeByte(this.dontDisplayFlag ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.localization, flags);
        dest.writeString(this.priceLevelLabel);
        dest.writeTypedList(this.mMenuItems);
        dest.writeInt(this.mMenuId);
        dest.writeInt(this.mInternalId);
        dest.writeByte(this.isSoldOut ? (byte) 1 : (byte) 0);
    }

    public static final Creator<MenuItemGroup> CREATOR = new Creator<MenuItemGroup>() {
        @Override
        public MenuItemGroup createFromParcel(Parcel source) {
            return new MenuItemGroup(source);
        }

        @Override
        public MenuItemGroup[] newArray(int size) {
            return new MenuItemGroup[size];
        }
    };
}
