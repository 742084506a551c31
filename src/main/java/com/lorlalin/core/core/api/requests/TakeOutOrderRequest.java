/*
 * Holds the body for a takeout order: items, payment, pickup time, discount, promo code, table and
 * reservation references, and optional curbside data. The seven- and nine-argument constructors
 * chain into the eight-argument one, which sets every field except the curbside data. The
 * nine-argument constructor then adds that data.
 */
package com.lorlalin.core.core.api.requests;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorlalin.core.core.api.model.CurbsidePickupData;
import com.lorlalin.core.core.api.model.Discount;
import com.lorlalin.core.core.api.model.OrderMenuItem;
import com.lorlalin.core.core.api.model.PaymentData;

import java.util.List;

public class TakeOutOrderRequest {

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
    @SerializedName("discount")
    Discount discount;

    /**
     * Every constructor ends up assigning promoCode, so this empty default never survives
     * construction; the seven-argument constructor replaces it with null.
     */
    @Expose
    @SerializedName("promoCode")
    String promoCode = "";

    @Expose
    @SerializedName("tableRef")
    String tableRef;

    @Expose
    @SerializedName("ReservationID")
    String reservationCode;

    // CurbsidePickupData to be sent only for curbside order.
    @Expose
    @SerializedName("curbsideData")
    CurbsidePickupData curbsidePickupData = null;

    public TakeOutOrderRequest(String externalOrderId, List<OrderMenuItem> orderMenuItems, PaymentData paymentData, String pickupTime, Discount discount, String promoCode, String tableRef, String reservationCode) {
        this.externalOrderId = externalOrderId;
        this.orderMenuItems = orderMenuItems;
        this.paymentData = paymentData;
        this.pickupTime = pickupTime;
        this.discount = discount;
        this.promoCode = promoCode;
        this.tableRef = tableRef;
        this.reservationCode = reservationCode;
    }

    /**
     * For callers without a promo code; it forwards null in the promoCode position.
     */
    public TakeOutOrderRequest(String externalOrderId, List<OrderMenuItem> orderMenuItems, PaymentData paymentData, String pickupTime, Discount discount, String tableRef, String reservationCode) {
        this(externalOrderId, orderMenuItems, paymentData, pickupTime, discount, null, tableRef, reservationCode);
    }

    /**
     * Field initializers run before the delegated constructor's body, so curbsidePickupData is
     * null until the next assignment sets it; passing null here gives the same object as the
     * eight-argument constructor.
     */
    public TakeOutOrderRequest(String externalOrderId, List<OrderMenuItem> orderMenuItems, PaymentData paymentData, String pickupTime,
                               Discount discount, String promoCode, String tableRef, CurbsidePickupData curbsideData, String reservationCode) {

        this(externalOrderId, orderMenuItems, paymentData, pickupTime, discount, promoCode, tableRef, reservationCode);
        this.curbsidePickupData = curbsideData;
    }
}
