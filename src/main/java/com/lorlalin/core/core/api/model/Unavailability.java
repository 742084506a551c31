/*
 * Read-only Gson model that pairs menu, menu item group, menu item and item price ids with a
 * SuspendUntil string, exposed only through getters.
 */
package com.lorlalin.core.core.api.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Unavailability implements Serializable {
    /**
     * The ids are boxed Integers, so any key missing from the JSON stays null rather than 0.
     * Callers must check each one before unboxing.
     */
    @Expose
    @SerializedName("MenuId")
    Integer menuId;

    @Expose
    @SerializedName("MenuItemId")
    Integer menuItemId;

    @SuppressWarnings("WeakerAccess")
    @Expose
    @SerializedName("Id")
    Integer id;

    /**
     * Kept as the raw JSON string; nothing here parses it into a time.
     */
    @Expose
    @SerializedName("SuspendUntil")
    String suspendUntil;

    @Expose
    @SerializedName("MenuItemGroupId")
    Integer menuItemGroupId;

    @Expose
    @SerializedName("MenuItemPriceId")
    Integer menuItemPriceId;

    public Integer getId() {
        return id;
    }


    public Integer getMenuItemId() {
        return menuItemId;
    }

    public Integer getMenuItemPriceId() {
        return menuItemPriceId;
    }

    public Integer getMenuId() {
        return menuId;
    }

    public Integer getMenuItemGroupId() {
        return menuItemGroupId;
    }

    public String getSuspendUntil() {
        return suspendUntil;
    }
}
