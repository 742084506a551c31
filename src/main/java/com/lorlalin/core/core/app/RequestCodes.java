/*
 * Request codes passed when starting an activity for a result and matched against the code that
 * comes back. Each value here is distinct, so a result can be routed by its code alone.
 */
package com.lorlalin.core.core.app;

public interface RequestCodes {
    int REQUEST_CODE_TAKE_PICTURE = 2;
    int REQUEST_CODE_CROP_IMAGE = 3;
    int REQUEST_CODE_EVENT_DETAIL = 5;
    int REQUEST_CODE_QR_SCANNER = 6;
    int REQUEST_CODE_DIETARY_PROFILE = 7;
    int REQUEST_CODE_CHOOSE_OPTION = 8;
    int REQUEST_CODE_CHOOSE_OPTIONS =9;
    int REQUEST_CODE_EDIT_OPTION = 10;
    int REQUEST_CODE_RECEIPT =11;
    int REQUEST_CODE_SAVE_OPTIONS =12;
    int REQUEST_CODE_GALLERY = 1;
    int REQUEST_CODE_CHANGE_LOCATION = 235;
    int REQUEST_CODE_UPDATE_ORDER_ITEM = 234;
    int REQUEST_CODE_PAYMENT_CHANGE = 233;
    int REQUEST_CODE_SDK = 232;
    int REQUEST_CODE_FOR_RELOAD_CARD = 236;

}
