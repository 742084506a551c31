/*
 * Named int codes for the kinds of menu data objects, with UNDEFINED as the fallback value.
 */
package com.lorlalin.core.features.data.local.db;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class RegistrationData {

    /**
     * With SOURCE retention the annotation exists only for lint checks, so at runtime an
     * ObjectType value is a plain int and any int can still be passed.
     */
    @IntDef({MENU_AVAILABILITY_SCHEDULE, MENU, MENU_ITEM_GROUP_MEMBERSHIP, MENU_ITEM,
            MENU_ITEM_PRICE, MENU_ITEM_PRICE_MEMBERSHIP, MENU_ITEM_MEMBERSHIP,
            MENU_ITEM_OPTION_GROUP, MENU_ITEM_OPTION_MEMBERSHIP, MENU_ITEM_OPTION, UNDEFINED})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ObjectType {}

    public static final int MENU_AVAILABILITY_SCHEDULE = 0;
    public static final int MENU = 1;
    public static final int MENU_ITEM_GROUP_MEMBERSHIP = 2;
    public static final int MENU_ITEM = 3;
    public static final int MENU_ITEM_PRICE = 4;
    public static final int MENU_ITEM_PRICE_MEMBERSHIP = 5;
    public static final int MENU_ITEM_MEMBERSHIP = 6;
    public static final int MENU_ITEM_OPTION_GROUP = 7;
    public static final int MENU_ITEM_OPTION_MEMBERSHIP = 8;
    public static final int MENU_ITEM_OPTION = 9;
    /**
     * Lies outside the 0 to 9 range used by the real types.
     */
    public static final int UNDEFINED = -1;
}
