/*
 * Integer keys that name the screens to navigate to. They run from 0 to 15 without gaps, and -1
 * marks that no valid key applies.
 */
package com.lorlalin.core.sdk.prepare;

/**
 * Navigation keys used to navigate to other activities.
 */
public interface SdkNavigationKeys {
    /**
     * Outside the 0–15 range, so it cannot be mistaken for a real screen.
     */
    int INVALID_NAVIGATION_KEY      = -1;

    int NAVIGATION_LIST             = 0;
    int NAVIGATION_DETAIL           = 1;
    int NAVIGATION_HISTORY          = 2;
    int NAVIGATION_CREDIT_CARD      = 3;
    int NAVIGATION_BARCODE          = 4;
    int NAVIGATION_GIFT_CARDS       = 5;

    int NAVIGATION_RESTAURANT_MENU = 6;
    int NAVIGATION_PLACE_ORDER = 7;
    int NAVIGATION_SHOW_ORDER_RECEIPT = 8;
    int NAVIGATION_SHOW_ORDER_RECEIPT_BY_ORDER_ID = 9;
    int NAVIGATION_EDIT_ORDER = 10;
    int NAVIGATION_VERIFICATION_CODE = 11;
    int NAVIGATION_CUSTOMER_SETUP = 12;
    int NAVIGATION_PAY_CHECK = 13;
    int NAVIGATION_RESTAURANT_LIST_WITH_ORDER_FLOW = 14;
    int NAVIGATION_SHOW_RESTAURANT_MENU_FOR_RESERVATION = 15;
}
