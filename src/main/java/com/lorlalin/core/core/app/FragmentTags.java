/*
 * Tag strings used to find a shown fragment by its tag; every value here is distinct. Because
 * Consts extends this interface, implementers of Consts see these tags too.
 */
package com.lorlalin.core.core.app;

public interface FragmentTags {
    String FTAG_ALERT = "ALERT";
    String FTAG_PHONE_NUM_OR_ADDRESS_REQUIRED = "PHONE_NUM_OR_ADDRESS_REQUIRED";
    String FTAG_ACCOUNT_REQUIRED = "ACCOUNT_REQUIRED";
    String FTAG_CALL = "CALL";
    String FTAG_PICTURE = "PICTURE";
    String FTAG_POST = "POST";
    String FTAG_EMAIL = "EMAIL";
    String FTAG_REORDER_ITEM = "REORDER_ITEM";
    String FTAG_REMOVE_ITEM = "REMOVE_ITEM";
    String FTAG_PAYMENT_TYPE_CHOOSER = "PAYMENT_TYPE_CHOOSER";
    String FTAG_SIZE_CHOOSER = "SIZE_CHOOSER";

    String FTAG_UDPATE_ITEM = "UPDATE_ITEM";
    String FTAG_REORDER_TYPE = "REORDER_TYPE";
    String FTAG_POSTAL_CODE = "POSTAL_CODE";

    String FTAG_ERROR_ALERT = "ERROR_ALERT";

    /**
     * Lookups match the value "CHANGE_RESTAURANT", not the constant's name.
     */
    String FTAG_CHANGE_RESTAURANT2 = "CHANGE_RESTAURANT";

    String FTAG_FREQUENCY_REPEAT = "FREQUENCY_REPEAT";

}
