/*
 * Lists the delivery types that Gson reads from the server's text labels. It also holds a separate
 * set of int codes that the enum itself never references.
 */
package com.lorlalin.core.core.api.model;

import com.google.gson.annotations.SerializedName;

public enum DeliveryType {

    /**
     * Unknown has no SerializedName, so Gson matches it only to the text "Unknown". The other
     * constants match their quoted label, so "Pick-Up" becomes PickUp.
     */
    Unknown, @SerializedName ("Pick-Up") PickUp, @SerializedName ("Delivery") Delivery,
    @SerializedName ("Quick") Quick,
    @SerializedName ("Eat In") EatIn,
    @SerializedName ("Modifiers") Modifiers,
    @SerializedName ("Order") Order,
    @SerializedName ("Catering") Catering,
    @SerializedName ("Event") Event,


    ;

    /**
     * These are plain int codes, independent of the constants' ordinals. Nothing here converts
     * between the two.
     */
    public static final int DELIVERY_TYPE_NONE = 0;
    public static final int DELIVERY_TYPE_TAKE_OUT = 1;
    public static final int DELIVERY_TYPE_DELIVERY = 2;
    public static final int DELIVERY_TYPE_DINE_IN_QUICK = 3;
    public static final int DELIVERY_TYPE_DINE_IN_EAT_IN = 4;
    public static final int DELIVERY_TYPE_MODIFIERS = 5;
    public static final int DELIVERY_TYPE_ORDER_TIME_SLOT = 6;
}
