/*
 * Extends the menu item model with three lists of related items (pairings, food pairings and
 * sides), an availability schedule and an owning group. Data arrives in one of three ways: through
 * Gson using the serialized names, through the full constructor, or from a Parcel. The three
 * filter methods trim a related list to the items offered for a given order type.
 * copyMenuItemDetails builds fresh list copies on top of the superclass copy.
 */
package com.lorlalin.core.core.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.ellaza.asyncrequest.util.CommonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Detailed model of MenuItem that consist of MenuItem itself and list of similar MenuItem for upselling.
 */

public class MenuItemDetails extends MenuItem {
    private static final long serialVersionUID = 1L;

    /**
     * Starts as an immutable empty list, so an instance from the no-arg constructor is never null
     * here; the list cannot be added to, so replace it with setPairings instead.
     */
    @SerializedName("Pairings")
    List<MenuItem> pairings = Collections.emptyList();
    @SerializedName("FoodPairings")
    List<MenuItem> foodPairings = Collections.emptyList();
    @SerializedName("Sides")
    List<MenuItem> sides = Collections.emptyList();

    @SerializedName("AvailabilitySchedule")
    AvailabilitySchedule availabilitySchedule;

    private MenuItemGroup menuItemGroup;

    public static final Parcelable.Creator<MenuItemDetails> CREATOR = new Parcelable.Creator<MenuItemDetails>() {
        @Override
        public MenuItemDetails createFromParcel(Parcel source) {
            return new MenuItemDetails(source);
        }

        @Override
        public MenuItemDetails[] newArray(int size) {
            return new MenuItemDetails[size];
        }
    };

    public MenuItemDetails() {
    }

    public MenuItemDetails(int id, String name, String description, List<DigitalAsset> digitalAssets
            , String category, int maxOrderItemQuantity, String menuItemCode, List<Price> priceV2
            , boolean isNew, List<Badge> badges, String tagline, List<Menu> menus
            , List<MenuItemOption> options, List<AllergyFact> allergyFacts
            , List<Ingredients> ingredients, List<NutritionFact> nutritionFacts, String calories
            , Boolean isFeatured, List<OrderType> orderTypes, int priority
            , List<MenuItem> pairings, List<MenuItem> foodPairings, List<MenuItem> sides
            , AvailabilitySchedule availabilitySchedule, MenuItemGroup menuItemGroup, int[] menuIds, boolean isAvailable) {
        super(id, name, description, digitalAssets, category, menuItemCode, priceV2
                , isNew, badges, tagline, menus, options, allergyFacts, ingredients, nutritionFacts, calories
                , isFeatured, orderTypes, priority, isAvailable);

        this.maxOrderItemQuantity = maxOrderItemQuantity;
        this.availabilitySchedule = availabilitySchedule;
        this.pairings = pairings;
        this.foodPairings = foodPairings;
        this.sides = sides;
        this.menusId = menuIds;
        // Without a group, menuItemGroup stays null and the inherited menuGroupMenuId is not
        // assigned here; with one, menuGroupMenuId takes the group's id.
        if (menuItemGroup == null) {
            return;
        }
        this.menuItemGroup = menuItemGroup;
        this.menuGroupMenuId = menuItemGroup.getId();
    }

    /**
     * Reads in exactly the order writeToParcel writes, after the superclass part;
     * availabilitySchedule sits between food pairings and sides, so moving any read or write
     * shifts every field after it.
     */
    protected MenuItemDetails(Parcel in) {
        super(in);
        this.pairings = in.createTypedArrayList(MenuItem.CREATOR);
        this.foodPairings = in.createTypedArrayList(MenuItem.CREATOR);
        this.availabilitySchedule = in.readParcelable(AvailabilitySchedule.class.getClassLoader());
        this.sides = in.createTypedArrayList(MenuItem.CREATOR);
        this.menuItemGroup = in.readParcelable(MenuItemGroup.class.getClassLoader());
    }


    /**
     * Copies base fields through copyMenuItem, then gives newItem fresh ArrayLists holding the
     * same MenuItem objects as oldItem. Adding to or removing from one item's lists leaves the
     * other's untouched, while the elements stay shared. Food pairings pass through
     * emptyListIfNull first.
     */
    public static void copyMenuItemDetails(MenuItemDetails oldItem, MenuItemDetails newItem, boolean deepCopyPairings, boolean deepCopySelectedOption) {
        copyMenuItem(oldItem, newItem, deepCopyPairings, deepCopySelectedOption);
        newItem.pairings = new ArrayList<>(oldItem.pairings);
        newItem.foodPairings = new ArrayList<>(CommonUtils.emptyListIfNull(oldItem.foodPairings));
        newItem.sides = new ArrayList<>(oldItem.sides);
    }

    public MenuItemGroup getMenuItemGroup() {
        return menuItemGroup;
    }

    public AvailabilitySchedule getAvailabilitySchedule() {
        return availabilitySchedule;
    }

    public void setAvailabilitySchedule(AvailabilitySchedule availabilitySchedule) {
        this.availabilitySchedule = availabilitySchedule;
    }

    public void setSides(List<MenuItem> sides) {
        this.sides = sides;
    }

    public void setFoodPairings(List<MenuItem> foodPairings) {
        this.foodPairings = foodPairings;
    }

    public void setPairings(List<MenuItem> pairings) {
        this.pairings = pairings;
    }

    public List<MenuItem> getAllPairings() {
        return pairings;
    }

    /**
     * Returns a new list of each pairing whose order types are empty, contain orderType, or
     * contain OrderType.All; an item listing only All is kept for any orderType. When pairings is
     * null, orderType is null or the list is empty, the field itself is returned, so changing that
     * result changes this item.
     */
    public List<MenuItem> filterPairingsByOrderType(OrderType orderType) {

        if (pairings == null) {
            return pairings;
        }

        if (orderType != null && !pairings.isEmpty()) {
            List<MenuItem> itemsFiltered = new ArrayList<>(this.pairings.size());

            for (MenuItem pairing : pairings) {
                List<OrderType> orderTypes = pairing.getOrderTypes();
                if (orderTypes.isEmpty() || orderTypes.contains(orderType) || orderTypes.contains(OrderType.All)) {
                    itemsFiltered.add(pairing);
                }
            }

            return itemsFiltered;
        }

        return pairings;
    }

    public List<MenuItem> getAllFoodPairings(){
        return CommonUtils.emptyListIfNull(foodPairings);
    }

    public void setMenuItemGroup(MenuItemGroup menuItemGroup) {
        this.menuItemGroup = menuItemGroup;
    }

    /**
     * Applies the same order-type rule to food pairings; a null field returns null, while a null
     * orderType or an empty list returns emptyListIfNull applied to the field.
     */
    public List<MenuItem> filterFoodPairingsByOrderType(OrderType orderType) {

        if (foodPairings == null) {
            return foodPairings;
        }

        if (orderType != null && !CommonUtils.emptyListIfNull(foodPairings).isEmpty()) {
            List<MenuItem> itemsFiltered = new ArrayList<>(this.foodPairings.size());

            for (MenuItem pairing : foodPairings) {
                List<OrderType> orderTypes = pairing.getOrderTypes();
                if (orderTypes.isEmpty() || orderTypes.contains(orderType) || orderTypes.contains(OrderType.All)) {
                    itemsFiltered.add(pairing);
                }
            }

            return itemsFiltered;
        }

        return CommonUtils.emptyListIfNull(foodPairings);
    }

    public List<MenuItem> getAllSides() {
        return sides;
    }

    /**
     * Applies the same order-type rule to sides; a null field, a null orderType or an empty list
     * returns the field itself.
     */
    public List<MenuItem> filterSidesByOrderType(OrderType orderType) {

        if (sides == null) {
            return sides;
        }

        if (orderType != null && !sides.isEmpty()) {
            List<MenuItem> itemsFiltered = new ArrayList<>(this.sides.size());

            for (MenuItem pairing : sides) {
                List<OrderType> orderTypes = pairing.getOrderTypes();
                if (orderTypes.isEmpty() || orderTypes.contains(orderType) || orderTypes.contains(OrderType.All)) {
                    itemsFiltered.add(pairing);
                }
            }

            return itemsFiltered;
        }

        return sides;
    }

    /**
     * Writes the superclass fields, then pairings, food pairings, schedule, sides and group; the
     * Parcel constructor must read them back in this same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(this.pairings);
        dest.writeTypedList(this.foodPairings);
        dest.writeParcelable(this.availabilitySchedule, flags);
        dest.writeTypedList(this.sides);
        dest.writeParcelable(this.menuItemGroup, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
