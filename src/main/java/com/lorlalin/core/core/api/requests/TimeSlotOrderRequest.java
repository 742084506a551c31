/*
 * Holds the body for an order tied to a delivery point time slot, with items, payment, pickup
 * time, discount, promo code and reservation code. The seven-argument constructor forwards to the
 * eight-argument one with a null promo code.
 */
package com.lorlalin.core.core.api.requests;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorlalin.core.core.api.model.Discount;
import com.lorlalin.core.core.api.model.OrderMenuItem;
import com.lorlalin.core.core.api.model.PaymentData;

import java.util.List;

public class TimeSlotOrderRequest {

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
    @SerializedName("deliveryPointTimeSlotId")
    String deliveryPointTimeSlotId;

    @Expose
    @SerializedName("discount")
    Discount discount;

    /**
     * Every constructor ends up assigning promoCode, so this empty default is always overwritten,
     * with null when the shorter constructor is used.
     */
    @Expose
    @SerializedName("promoCode")
    String promoCode = "";

    @Expose
    @SerializedName("ReservationID")
    String reservationCode;

    public TimeSlotOrderRequest(String externalOrderId, List<OrderMenuItem> orderMenuItems, PaymentData paymentData, String pickupTime, Discount discount, String promoCode, String deliveryPointTimeSlotId, String reservationCode) {
        this.externalOrderId = externalOrderId;
        this.orderMenuItems = orderMenuItems;
        this.paymentData = paymentData;
        this.pickupTime = pickupTime;
        this.discount = discount;
        this.promoCode = promoCode;
        this.deliveryPointTimeSlotId = deliveryPointTimeSlotId;
        this.reservationCode = reservationCode;
    }

    /**
     * Its deliveryPointId argument fills deliveryPointTimeSlotId; to send a promo code, use the
     * eight-argument form, which places the promo code right after discount and before the time
     * slot id.
     */
    public TimeSlotOrderRequest(String externalOrderId, List<OrderMenuItem> orderMenuItems, PaymentData paymentData, String pickupTime, Discount discount, String deliveryPointId, String reservationCode) {
        this(externalOrderId, orderMenuItems, paymentData, pickupTime, discount, null, deliveryPointId, reservationCode);
    }
}
