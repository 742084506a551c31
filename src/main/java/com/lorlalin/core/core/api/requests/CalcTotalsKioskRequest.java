/*
 * Gson request body carrying a customer id, the order items, a discount, an order type, a service
 * charge, an optional target time, a promo code and a loyalty card balance flag. Four constructors
 * cover the cases with or without promoCode and with or without the flag. Whatever an overload
 * does not take stays at its default: promoCode stays null and the flag stays false. Each overload
 * applies the same empty-string check to targetTime before storing it.
 */
package com.lorlalin.core.core.api.requests;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorlalin.core.core.api.model.OrderMenuItem;
import com.lorlalin.core.core.api.model.RestaurantDiscount;

import java.util.List;

public class CalcTotalsKioskRequest {

    /**
     * This initializer supplies the value sent by the two overloads that have no flag parameter.
     */
    @Expose
    @SerializedName("loyaltyCardBalanceFlag")
    boolean loyaltyCardBalanceFlag = false;
    @Expose
    @SerializedName("customerId")
    int customerId;
    /**
     * The JSON key here is orderItems, while CalcTotalsRequest sends the same list under
     * orderMenuItems.
     */
    @Expose
    @SerializedName("orderItems")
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

    public CalcTotalsKioskRequest(int customerId, List<OrderMenuItem> orderMenuItems,
                                  RestaurantDiscount discount, String orderType, Float serviceCharge, String targetTime) {
        this.customerId = customerId;
        this.orderMenuItems = orderMenuItems;
        this.discount = discount;
        this.orderType = orderType;
        this.serviceCharge = serviceCharge;
        // Example: targetTime null or "" leaves the field null, so under Gson's default settings
        // the key is dropped instead of being sent as an empty string; any other string is copied
        // with no format check.
        if (targetTime != null && !targetTime.isEmpty()) {
            this.targetTime = targetTime;
        }
    }

    public CalcTotalsKioskRequest(int customerId, List<OrderMenuItem> orderMenuItems, RestaurantDiscount discount,
                                  String orderType, Float serviceCharge, boolean loyaltyCardBalanceFlag, String targetTime) {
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
     * promoCode comes before orderType and both are Strings, so swapping them at a call site still
     * compiles and sends each value under the other key.
     */
    public CalcTotalsKioskRequest(int customerId, List<OrderMenuItem> orderMenuItems, RestaurantDiscount discount,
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
     * Only this overload sets every field; the other three leave promoCode, the flag, or both at
     * their defaults.
     */
    public CalcTotalsKioskRequest(int customerId, List<OrderMenuItem> orderMenuItems, RestaurantDiscount discount,
                                  String promoCode, String orderType, Float serviceCharge, boolean loyaltyCardBalanceFlag, String targetTime) {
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
