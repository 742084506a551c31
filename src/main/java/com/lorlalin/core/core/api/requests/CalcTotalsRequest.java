/*
 * Gson request body with the same fields as CalcTotalsKioskRequest, except that the item list is
 * written under orderMenuItems. Four constructors differ only in whether they take promoCode and
 * loyaltyCardBalanceFlag. Fields an overload skips keep their defaults: null promoCode and a false
 * flag. Every overload stores targetTime only when it is non-null and non-empty.
 */
package com.lorlalin.core.core.api.requests;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorlalin.core.core.api.model.OrderMenuItem;
import com.lorlalin.core.core.api.model.RestaurantDiscount;

import java.util.List;

public class CalcTotalsRequest {

    /**
     * Stays false unless one of the two overloads with a boolean parameter sets it.
     */
    @Expose
    @SerializedName("loyaltyCardBalanceFlag")
    boolean loyaltyCardBalanceFlag = false;
    @Expose
    @SerializedName("customerId")
    int customerId;
    /**
     * The Java field and the JSON key share the name orderMenuItems here, unlike the kiosk
     * variant.
     */
    @Expose
    @SerializedName("orderMenuItems")
    List<OrderMenuItem> orderMenuItems;
    @Expose
    @SerializedName("discount")
    RestaurantDiscount discount;
    @Expose
    @SerializedName("orderType")
    String orderType;
    @Expose
    @SerializedName("serviceCharge")
    Float serviceCharge;
    @Expose
    @SerializedName("targetTime")
    String targetTime;
    @Expose
    @SerializedName("promoCode")
    String promoCode;

    public CalcTotalsRequest(int customerId, List<OrderMenuItem> orderMenuItems, RestaurantDiscount discount,
                             String orderType, Float serviceCharge, String targetTime) {
        this.customerId = customerId;
        this.orderMenuItems = orderMenuItems;
        this.discount = discount;
        this.orderType = orderType;
        this.serviceCharge = serviceCharge;
        // Example: passing "" leaves targetTime null, so under Gson's default settings no
        // targetTime key is written; passing null has the same effect.
        if (targetTime != null && !targetTime.isEmpty()) {
            this.targetTime = targetTime;
        }
    }

    public CalcTotalsRequest(int customerId, List<OrderMenuItem> orderMenuItems, RestaurantDiscount discount, String orderType, Float serviceCharge, boolean loyaltyCardBalanceFlag, String targetTime) {
        this.loyaltyCardBalanceFlag = loyaltyCardBalanceFlag;
        this.customerId = customerId;
        this.orderMenuItems = orderMenuItems;
        this.discount = discount;
        this.orderType = orderType;
        this.serviceCharge = serviceCharge;
        if (targetTime != null && !targetTime.isEmpty()) {
            this.targetTime = targetTime;
        }
    }

    /**
     * promoCode precedes orderType; both are Strings, so the compiler cannot catch the two being
     * passed in swapped order.
     */
    public CalcTotalsRequest(int customerId, List<OrderMenuItem> orderMenuItems, RestaurantDiscount discount,
                             String promoCode, String orderType, Float serviceCharge, String targetTime) {
        this.customerId = customerId;
        this.orderMenuItems = orderMenuItems;
        this.discount = discount;
        this.orderType = orderType;
        this.serviceCharge = serviceCharge;
        this.promoCode = promoCode;
        if (targetTime != null && !targetTime.isEmpty()) {
            this.targetTime = targetTime;
        }
    }

    /**
     * This overload sets all eight fields, including both the promo code and the flag.
     */
    public CalcTotalsRequest(int customerId, List<OrderMenuItem> orderMenuItems, RestaurantDiscount discount, String promoCode, String orderType, Float serviceCharge, boolean loyaltyCardBalanceFlag, String targetTime) {
        this.loyaltyCardBalanceFlag = loyaltyCardBalanceFlag;
        this.customerId = customerId;
        this.orderMenuItems = orderMenuItems;
        this.discount = discount;
        this.orderType = orderType;
        this.serviceCharge = serviceCharge;
        this.promoCode = promoCode;
        if (targetTime != null && !targetTime.isEmpty()) {
            this.targetTime = targetTime;
        }
    }
}
