/*
 * Holds the string keys under which data is put into and read from Intent and Bundle extras. A
 * sender and a receiver exchange a value only when both use the same key string. Matching is exact
 * and case-sensitive, so "menuItem" and "MENUITEM" are different keys. Consts extends this
 * interface, so implementers of Consts can use these keys unqualified.
 */
package com.lorlalin.core.core.app;

public interface IntentExtraNames {
    /**
     * Key values mix camelCase, upper-case and prefixed styles, and only the string itself
     * matters. Renaming a constant leaves the stored key unchanged, while editing its value
     * changes which extra every user of the constant reads.
     */
    String EXTRA_MENU_ITEM = "menuItem";
    String EXTRA_POPUP_INFO = "POPUP_INFO";
    String EXTRA_ORDER_COUNT = "orderCount";
    String EXTRA_OPTION_NUMBER = "optionNumber";
    String EXTRA_FOR_UPDATE = "forUpdate";
    String EXTRA_FROM_RESTAURANT_DETAILS = "FROM_RESTAURANT_DETAILS";
    String EXTRA_FROM_HISTORY = "FROM_HISTORY";
    String EXTRA_FOR_REMOVE = "forRemove";
    String EXTRA_ALLOW_REORDER = "allowreorder";
    String EXTRA_MASKED_CARD = "maskedCard";
    String EXTRA_ALLOW_MANUAL_ENTRY = "ALLOW_MANUAL_ENTRY";
    String EXTRA_DELIVERY_ADDR_REQUIRED = "DELIVERY_ADDR_REQUIRED";
    String EXTRA_RESTAURANT_ID = "RESTAURANT_ID";
    String EXTRA_RESTAURANT_TIME_ZONE = "RESTAURANT_TIME_ZONE";
    String EXTRA_RESTAURANT_NAME = "RESTAURANT_NAME";
    String EXTRA_MENU_ID = "menu_id_extra";
    String EXTRA_DELIVERY_ADDRESS = "DELIVERY_ADDRESS";
    String EXTRA_PHONE_NUM_REQUIRED = "PHONE_NUM_REQUIRED";
    String EXTRA_PAY_FOR_OWN_ITEMS = "PAY_FOR_OWN_ITEMS";
    String EXTRA_REQUEST_CODE = "RESTAURANT_ID";
    String EXTRA_ORDER_TYPE = "orderType";
    String EXTRA_BROWSE_ONLY = "isBrowseOnly";
    String EXTRA_PAGE_TYPE = "pageType";
    String EXTRA_SEATING_NUM = "SEATING_NUM";
    String EXTRA_PAYMENT_TYPE = "paymentType";
    String EXTRA_CUSTOMER_EMAIL = "CUSTOMER_EMAIL";
    String EXTRA_CUSTOMER_PASS = "CUSTOMER_PASS";
    String EXTRA_FLAGS = "FLAGS";
    String EXTRA_IS_SPECIAL = "isSpecial";
    String EXTRA_ORDER_CLOSED = "ORDER_CLOSED";
    String EXTRA_PROMO_CODE = "PROMO_CODE";
    String EXTRA_HAS_DISCOUNT = "HAS_DISCOUNT";
    String EXTRA_TABLE_NUM = "TABLE_NUM";
    String EXTRA_TABLE_CHECK = "TABLE_CHECK";
    String EXTRA_TABLE_REF = "TABLE_REF";
    String EXTRA_TABLE_ORDER = "TABLE_ORDER";
    String EXTRA_TABLE_ORDER_ID = "TABLE_ORDER_ID";
    String EXTRA_DISPLAY_MODE = "DISPLAY_MODE";
    /**
     * This key ("pairingsGroupId") and EXTRA_PAIRING_GROUP_ID ("EXTRA_PAIRING_GROUP_ID") are
     * different strings, so a value stored under one is not found under the other.
     */
    String EXTRA_PAIRINGS_GROUP_ID = "pairingsGroupId";

    String EXTRA_PROCESSING_MESSAGE = "PROCESSING_MESSAGE";

    String EXTRA_CHECKED_ITEMS = "CHECKED_ITEMS";

    String EXTRA_TITLE = "TITLE";
    String EXTRA_SIGNUP_WITH_LOYALTY = "orderCount";  //strange extra name

    String EXTRA_TEMP_PASS = "TEMP_PASS";
    String EXTRA_QR_CODE = "QR_CODE";

    String EXTRA_ORDER_MENU_ITEMS = "orderMenuItems";

    String EXTRA_PENDING_TRANSITION = "PENDING_TRANSITION";

    String EXTRA_ORDER_ITEM_ID = "EXTRA_ORDER_ITEM_ID";

    String EXTRA_DELIVERY_CHARGE = "DELIVERY_CHARGE";
    String EXTRA_PAIRING_GROUP_ID = "EXTRA_PAIRING_GROUP_ID";
    String EXTRA_SIZE_OPTIONS = "SIZE_OPTIONS";

    //order item specified
    String EXTRA_MENU_GROUP = "menuGroup";
    String EXTRA_MENU_GROUP_NAME = "menuGroupName";
    String EXTRA_RESTAURANT = "restaurant";
    String EXTRA_ORDER_ITEM = "orderItem";

    String EXTRA_MENU = "menu";
    String EXTRA_MENU_TYPE = "menuType";
    String EXTRA_SHOULD_BACK_TO_RESTAURANT_DETAILS = "EXTRA_SHOULD_BACK_TO_RESTAURANT_DETAILS";
    String EXTRA_PAY_CHECK_REQUEST = "EXTRA_PAY_CHECK_REQUEST";
    String EXTRA_SHOW_PAY_ICON = "EXTRA_SHOW_PAY_ICON";
    String EXTRA_RESTAURANT_LIST_WITH_ORDER_FLOW_REQUEST = "EXTRA_RESTAURANT_LIST_WITH_ORDER_FLOW_REQUEST";
    String EXTRA_UPSELL_TYPE = "UPSELL_TYPE";

    String EXTRA_IS_RECALCULATE_ORDER_FLOW = "EXTRA_IS_RECALCULATE_ORDER_FLOW";

    String EXTRA_IS_DELAYED = "EXTRA_ORDER_LEAD_TIME";

    String EXTRA_OFFERS = "EXTRA_OFFERS";

    String EXTRA_DISCOUNT = "EXTRA_DISCOUNT";
    /**
     * An interface field is already public, static and final, so these explicit modifiers change
     * nothing.
     */
    public static final String EXTRA_RESTAURANT_MENU_RESERVATION_FLOW_REQUEST = "EXTRA_RESTAURANT_MENU_RESERVATION_FLOW_REQUEST";
    String EXTRA_FORCE_ADDRESS_PICKER_DISPLAY = "FORCE_ADDRESS_PICKER_DISPLAY";
    String EXTRA_FORCE_TIME_PICKER_DISPLAY = "FORCE_TIME_PICKER_DISPLAY";

    String EXTRA_VERIFICATION_CODE_SDK_REQUEST = "EXTRA_VERIFICATION_CODE_SDK_REQUEST";
    String EXTRA_REQUEST_CODE_SDK_KEY = "EXTRA_REQUEST_CODE_SDK_KEY";

    String EXTRA_CURBSIDE_PICKUP_DATA = "EXTRA_CURBSIDE_PICKUP_DATA";

    String EXTRA_DIGITAL_RECEIPT_NOTES = "EXTRA_DIGITAL_RECEIPT_NOTES";

    String EXTRA_LOYALTY_AVAILABLE_POINTS = "EXTRA_LOYALTY_AVAILABLE_POINTS";

    String EXTRA_LOYALTY_CARD_BALANCE = "EXTRA_LOYALTY_CARD_BALANC";

    String EXTRA_LOYALTY_REDEEMED_POINTS ="EXTRA_LOYALTY_REDEEMED_POINTS";

    /**
     * Unlike most keys here, this value is lower-case with an _extra suffix, the same style as the
     * string keys in Extras.
     */
    String EXTRA_SWIPE_GIFT_CARD = "swipe_gift_card_extra";

    String EXTRA_ADD_NEW = "ADD_NEW";

    String EXTRA_VIEW_MENU_TYPE = "VIEW_MENU_TYPE";
}
