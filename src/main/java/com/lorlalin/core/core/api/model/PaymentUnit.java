/*
 * Holds one part of a payment: a payment type, an optional amount and optional external
 * references. PaymentData.formatPayments reads these directly through package-private fields. The
 * shorter constructors fill the fields they do not take with null. It travels as a Parcelable,
 * with paidAmount encoded as a presence byte followed by the double only when an amount is
 * present.
 */
package com.lorlalin.core.core.api.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PaymentUnit implements Parcelable {

    /**
     * Written with writeParcelable, so PaymentType is Parcelable and is restored with its own
     * class loader.
     */
    final Restaurant.PaymentType paymentMethod;
    Double paidAmount;
    final String externalPaymentId;
    String externalPaymentObject;
    String paymentNetwork;


    public PaymentUnit(Restaurant.PaymentType paymentMethod, Double paidAmount, String externalPaymentId,
                       String externalPaymentObject, String paymentNetwork) {
        this.paymentMethod = paymentMethod;
        this.paidAmount = paidAmount;
        this.externalPaymentId = externalPaymentId;
        this.externalPaymentObject = externalPaymentObject;
        this.paymentNetwork = paymentNetwork;
    }

    public PaymentUnit(Restaurant.PaymentType paymentMethod, Double paidAmount) {
        this(paymentMethod, paidAmount, null, null, null);
    }

    public PaymentUnit(Restaurant.PaymentType paymentMethod, String externalPaymentId) {
        this(paymentMethod, null, externalPaymentId, null, null);
    }

    public PaymentUnit(Restaurant.PaymentType paymentMethod) {
        this(paymentMethod, null, null, null, null);
    }


    protected PaymentUnit(Parcel in) {
        paymentMethod = in.readParcelable(Restaurant.PaymentType.class.getClassLoader());
        externalPaymentId = in.readString();
        // A flag byte of 0 means no amount follows. For example, 12.5 is written as byte 1 and
        // then the double, while null is written as the single byte 0.
        if (in.readByte() == 0) {
            paidAmount = null;
        } else {
            paidAmount = in.readDouble();
        }
        externalPaymentObject = in.readString();
        paymentNetwork = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must mirror the Parcel constructor: type, id, amount flag and value, object,
        // then network.
        dest.writeParcelable(paymentMethod, flags);
        dest.writeString(externalPaymentId);
        if (paidAmount == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(paidAmount);
        }
        dest.writeString(externalPaymentObject);
        dest.writeString(paymentNetwork);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PaymentUnit> CREATOR = new Creator<PaymentUnit>() {
        @Override
        public PaymentUnit createFromParcel(Parcel in) {
            return new PaymentUnit(in);
        }

        @Override
        public PaymentUnit[] newArray(int size) {
            return new PaymentUnit[size];
        }
    };

    public Double getPaidAmount() {
        return paidAmount;
    }

    public void setPaidAmount(Double paidAmount) {
        this.paidAmount = paidAmount;
    }
}
