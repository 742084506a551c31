/*
 * Holds intent extra keys as string constants and activity request and result codes as int
 * constants, all read statically.
 */
package com.lorlalin.core.core.app;

public class Extras {
    public static final String PLACE_ORDER_EXTRA = "place_order_extra";

    public static final int REQUEST_CODE_SWIPE_CARD = 6908;

    public static final String SESSION_DATA_EXTRA = "session_data_extra";

    public static final String CARD_MODEL_EXTRA = "card_model_extra";

    public static final int REQUEST_SELECT_GROUP_ID = 1001;
    public static final int RESULT_NAVIGATE_TO_FIRST_SCREEN = 4321;
}
