/*
 * Carries the fields for paying a check at a location: the payment and check identifiers, business
 * date, location, a token and the payment data, each written under a capitalized JSON key. It is
 * filled once through its constructor, and only the payment data and location can be read back
 * through getters. It implements Serializable so it can be passed whole, which works only if the
 * PaymentData it holds is serializable too.
 */
package com.lorlalin.core.core.api.requests;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorlalin.core.core.api.model.PaymentData;

import java.io.Serializable;

public class PayCheckRequest implements Serializable {

    @Expose
    @SerializedName("ExternalPaymentId")
    String externalPaymentId;

    @Expose
    @SerializedName("BusinessDate")
    String businessDate;

    @Expose
    @SerializedName("CheckId")
    String checkId;

    @Expose
    @SerializedName("LocationId")
    String locationId;

    @Expose
    @SerializedName("Token")
    String token;

    @Expose
    @SerializedName("PaymentData")
    PaymentData paymentData;

    /**
     * Stores every argument as given with no checks, so a null argument goes into the request as
     * null.
     */
    public PayCheckRequest(String externalPaymentId, String businessDate, String checkId, String locationId, String token, PaymentData paymentData) {
        this.externalPaymentId = externalPaymentId;
        this.businessDate = businessDate;
        this.checkId = checkId;
        this.locationId = locationId;
        this.token = token;
        this.paymentData = paymentData;
    }

    public PaymentData getPaymentData() {
        return paymentData;
    }

    public String getLocationId() {
        return locationId;
    }
}
