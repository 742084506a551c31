/*
 * Holds the body for placing an order: external order id, items, payment data, pickup time, table
 * reference, discount, promo code and reservation code. A single constructor takes every field, so
 * a caller with no value for one passes null.
 */
package com.lorlalin.core.core.api.requests;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorlalin.core.core.api.model.Discount;
import com.lorlalin.core.core.api.model.OrderMenuItem;
import com.lorlalin.core.core.api.model.PaymentData;

import java.util.List;

public class QuickOrderRequest {

    @Expose
    @SerializedName("externalOrderId")
    String externalOrderId;

    @Expose
    @SerializedName("orderMenuItems")
    List<OrderMenuItem> orderMenuItems;

    @Expose
    @SerializedName("paymentData")
    PaymentData paymentData;

    @Expose
    @SerializedName("pickupTime")
    String pickupTime;

    @Expose
    @SerializedName("tableRef")
    String tableRef;

    @Expose
    @SerializedName("discount")
    Discount discount;

    @Expose
    @SerializedName("promoCode")
    String promoCode;

    /**
     * The JSON key differs from the field name, so renaming the field leaves the wire format
     * unchanged, while editing this annotation changes it.
     */
    @Expose
    @SerializedName("ReservationID")
    String reservationCode;

    /**
     * The argument order differs from TakeOutOrderRequest, where discount and promoCode come
     * before tableRef, so a caller switching between the two classes must reorder its arguments.
     */
    public QuickOrderRequest(String externalOrderId, List<OrderMenuItem> orderMenuItems, PaymentData paymentData, String pickupTime, String tableRef, Discount discount, String promoCode, String reservationCode) {
        this.externalOrderId = externalOrderId;
        this.orderMenuItems = orderMenuItems;
        this.paymentData = paymentData;
        this.pickupTime = pickupTime;
        this.tableRef = tableRef;
        this.discount = discount;
        this.promoCode = promoCode;
        this.reservationCode = reservationCode;
    }
}
