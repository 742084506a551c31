/*
 * Gson body with an external order id, customer address id, items under orderMenuItems, payment
 * data, delivery time, discount, promo code and reservation code. Each value is stored as given.
 * Nullable fields are left out of the JSON under Gson's default settings, while customerAddressID
 * is a primitive and is always sent.
 */
package com.lorlalin.core.core.api.requests;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorlalin.core.core.api.model.Discount;
import com.lorlalin.core.core.api.model.OrderMenuItem;
import com.lorlalin.core.core.api.model.PaymentData;

import java.util.List;

public class DeliveryOrderRequest {

    @Expose
    @SerializedName("externalOrderId")
    String externalOrderId;
    @Expose
    @SerializedName("customerAddressID")
    int customerAddressID;
    @Expose
    @SerializedName("orderMenuItems")
    List<OrderMenuItem> orderMenuItems;
    @Expose
    @SerializedName("paymentData")
    PaymentData paymentData;
    @Expose
    @SerializedName("deliveryTime")
    String deliveryTime;
    @Expose
    @SerializedName("discount")
    Discount discount;
    @Expose
    @SerializedName("promoCode")
    String promoCode;
    /**
     * The field is named reservationCode, but its JSON key is ReservationID, the only capitalized
     * key in this body; renaming the field does not change the key that is written.
     */
    @Expose
    @SerializedName("ReservationID")
    String reservationCode;

    /**
     * deliveryTime, promoCode and reservationCode are adjacent String parameters, so their order
     * at a call site is not checked by the compiler.
     */
    public DeliveryOrderRequest(String externalOrderId, int customerAddressID, List<OrderMenuItem> orderMenuItems,
                                PaymentData paymentData, String deliveryTime, Discount discount, String promoCode, String reservationCode) {
        this.externalOrderId = externalOrderId;
        this.customerAddressID = customerAddressID;
        this.orderMenuItems = orderMenuItems;
        this.paymentData = paymentData;
        this.deliveryTime = deliveryTime;
        this.discount = discount;
        this.promoCode = promoCode;
        this.reservationCode = reservationCode;
    }
}
