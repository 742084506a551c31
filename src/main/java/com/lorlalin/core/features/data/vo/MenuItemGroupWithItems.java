/*
 * Holds one menu item group: its two ids, English and French names, its list of MenuItemNew
 * entries, a picture link and the id of its menu. The constructor sets every field once and there
 * are no setters. It also wraps the two names in a Localization, which getGroupName(boolean)
 * reads, so the plain getters and the localized getter draw on the same name strings.
 */
package com.lorlalin.core.features.data.vo;

import com.lorlalin.core.core.api.model.Locale;
import com.lorlalin.core.core.api.model.Localization;
import com.lorlalin.core.core.api.model.MenuItemNew;

import java.util.List;

public class MenuItemGroupWithItems {

    private int internalId;

    private int externalId;
    private String groupName;

    private String groupNameFr;

    private List<MenuItemNew> menuItems;
    private String picLink;
    private int menuId;

    private Localization localization;

    public MenuItemGroupWithItems(int internalId, int externalId, String groupName, String groupNameFr, List<MenuItemNew> menuItems, String picLink, int menuId) {
        this.internalId = internalId;
        this.externalId = externalId;
        this.groupName = groupName;
        this.groupNameFr = groupNameFr;
        // The list is stored exactly as passed, and getMenuItems hands back that same reference.
        this.menuItems = menuItems;
        this.picLink = picLink;
        this.menuId = menuId;
        // Each Locale is built from one group name and an empty second argument, English first and
        // French second. Because this happens only in the constructor, the localization always
        // matches the names passed in.
        this.localization = new Localization(new Locale(groupName, ""), new Locale(groupNameFr,""));
    }

    public String getGroupNameFr() {
        return groupNameFr;
    }

    public int getInternalId() {
        return internalId;
    }

    public int getExternalId() {
        return externalId;
    }

    public String getGroupName() {
        return groupName;
    }

    /**
     * A true flag selects the French Locale and false the English one. For example,
     * getGroupName(true) returns the name field of the Locale built from groupNameFr.
     */
    public String getGroupName(boolean isFr) {
        Locale loc = isFr ? localization.fr : localization.en;
        return loc.name;
    }

    public List<MenuItemNew> getMenuItems() {
        return menuItems;
    }

    public String getPicLink() {
        return picLink;
    }

    public int getMenuId() {
        return menuId;
    }
}
