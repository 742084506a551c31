/*
 * Gathers app-wide constants: delays and timeouts in milliseconds, activity result codes, cache
 * limits, date and time patterns, menu type codes and search radius bounds. Because it extends
 * IntentExtraNames, RequestCodes and FragmentTags, any class implementing it also sees their keys
 * unqualified.
 */
package com.lorlalin.core.core.app;

import android.app.Activity;

import java.util.Arrays;
import java.util.List;

public interface Consts extends IntentExtraNames, RequestCodes, FragmentTags {
    int BLACKBERRY_APP_ID = 51087887;

    long CLICK_DELAY = 400;
    long DEFAULT_TEXT_ENTRY_DELAY = 1500;
    long UI_TRANSITION_DELAY = CLICK_DELAY;
    long TIMEOUT_SHORT = 30000;
    /**
     * Multiplying before dividing keeps the long arithmetic exact: 30000 * 8 = 240000, then / 3 =
     * 80000 ms; TIMEOUT_LONG below works out to 120000 ms.
     */
    long TIMEOUT_MID = TIMEOUT_SHORT * 8 / 3;
    long TIMEOUT_LONG = TIMEOUT_SHORT * 4;
    long INACTIVITY_TIME = 5000; // 5sec
    long SEC = 1000;
    long MIN = 60 * SEC;
    long MIN_15 = 15 * MIN;

    /**
     * Activity.RESULT_OK is -1, so the negative QR codes below are all different from it and from
     * RESULT_CANCELED (0).
     */
    int QR_RESULT_OK = Activity.RESULT_OK;
    int RESULT_FAILED = 1001;
    int QR_RESULT_FAILED = -1002;
    int QR_RESULT_MANUALLY = -1004;
    int QR_RESULT_INVALID_FORMAT = -1003;

    @SuppressWarnings("unused")
    int INVALID_RES_ID = -1;
    int INVALID_ITEM_ID = -1;
    int MAX_FIRST_NAME_LEN = 25;
    int SPECIAL_INSTRUCTION_DEFAULT_LENGTH = 40;

    String EMPTY_STRING = "";
    @SuppressWarnings("unused")
    String TEMP_PHOTO_FILE_NAME = "temp_photo.jpg";
    @SuppressWarnings("unused")
    String TWITTER_PACKAGE_NAME = "com.twitter.android";
    String PIN_CODE_ALREADY_SETUP = "ENCRYPTED";

    String[] DAYS_OF_WEEK = new String[] {"Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"};
    String[] REPEAT_MODES = new String[] {"Never", "Daily", "Weekly"};

    int MENU_TYPE_TAKE_OUT = 1;
    int MENU_TYPE_DELIVERY = 2;
    int MENU_TYPE_DINE_IN = 3;
    int MENU_TYPE_TIME_SLOT_ORDER = 4;
    int MENU_TYPE_SCAN_AND_PAY = 5;

    int MENU_TYPE_NONE = 0;

    int TIP_NOT_SETUP_VALUE = -1;

    /**
     * 5 * 1024 * 1024 = 5242880 bytes; the cache expiry below is 60 * 60 * 1000 = 3600000 ms.
     */
    long MAX_CACHE_SIZE = 5 * 1024 * 1024; // 5 MB
    long EMPTY_CACHE_SIZE = -1;

    long CACHE_FILE_EXPIRATION_TIME = 60L * 60L * 1000L; // 60 minutes

    String TIME_FORMAT_24 = "HH:mm";
    String TIME_FORMAT_12 = "hh:mm a";


    int MIN_SEARCH_RESTAURANT_RADIUS = 10;
    int MAX_SEARCH_RESTAURANT_RADIUS = 50;

    String TEMP_FILE_EXT = ".tmp";


    int LANDING_RESTAURANTS_COUNT = 50;

    public static final String KEYPAD_FOOD = "**keypad food";


    String HUMAN_SHORT_DATE_FORMAT = "MMMM d, yyyy";

    String HUMAN_SHORT_DATE_FORMAT_WITH_DAY = "EEE, MMMM d";

    String HUMAN_DATE_FORMAT = "dd-MM-yyyy'_'HH-mm-ss";

    /**
     * Arrays.asList returns a fixed-size list backed by DAYS_OF_WEEK, so index 0 is Sunday and a
     * write through either one shows in the other.
     */
    List<String> ALL_DAYS = Arrays.asList(DAYS_OF_WEEK);

    int MAX_TIP_PERCENTAGE = 30;
}
