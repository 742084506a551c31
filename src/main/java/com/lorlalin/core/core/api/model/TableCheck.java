/*
 * Carries one check's money figures (total, subtotal, tips, paid, out, service charge and tips
 * charge) together with its tax lines, payments, card amount details, discount and payment method.
 * Gson fills it from JSON, and it moves between components as a Parcelable. The Parcel constructor
 * and writeToParcel share one field order, which differs from the declaration order.
 * getTableCheckTax derives the tax total from the tax lines instead of storing it.
 */
package com.lorlalin.core.core.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TableCheck implements Parcelable, Serializable {

    /**
     * Amounts are stored as float; getPaidAmount and getServiceChargeAmount widen them to double,
     * while the other getters return float.
     */
    @SerializedName("TotalAmount")
    float mTotalAmount;

    @SerializedName("TableCheckTaxes")
    List<TableCheckTax> mTableCheckTaxes = Collections.emptyList();

    @SerializedName("CheckPayments")
    List<CheckPayment> mCheckPayments = Collections.emptyList();

    @SerializedName("SubtotalAmount")
    float mSubtotalAmount;

    @SerializedName("TipsAmount")
    float mTipsAmount;

    @SerializedName("PaidAmount")
    float mPaidAmount;

    @SerializedName("PaymentCardAmountDetails")
    PaymentCardAmountDetails paymentCardAmountDetails;

    @SerializedName("OutAmount")
    float mOutAmount;

    @SerializedName("ServiceChargeAmount")
    float mServiceCharge;

    @SerializedName("Discount")
    Discount mDiscount;

    @SerializedName("TipsChargeAmount")
    float mTipsChargeAmount;

    @SerializedName("PaymentMethod")
    String mPaymentMethod;

    /**
     * Replaces the shared immutable empty tax list with a fresh mutable ArrayList; payments keep
     * the immutable empty default.
     */
    public TableCheck() {
        mTableCheckTaxes = new ArrayList<>(0);
    }

    /**
     * Reads in the same order writeToParcel writes: the floats and payment method first, then the
     * tax lines, payments and discount.
     */
    private TableCheck(Parcel p) {
        mTotalAmount = p.readFloat();
        mSubtotalAmount = p.readFloat();
        mTipsAmount = p.readFloat();
        mPaidAmount = p.readFloat();
        // readValue pairs with writeValue, which records a type tag, so a null details object
        // comes back as null; the cast expects the stored value to be PaymentCardAmountDetails.
        paymentCardAmountDetails = (PaymentCardAmountDetails) p.readValue(getClass().getClassLoader());
        mOutAmount = p.readFloat();
        mServiceCharge = p.readFloat();
        mTipsChargeAmount = p.readFloat();
        mPaymentMethod = p.readString();
        // Both lists are read into new ArrayLists with readTypedList, so after unparceling they
        // can be modified.
        mTableCheckTaxes = new ArrayList<>();
        p.readTypedList(mTableCheckTaxes, TableCheckTax.CREATOR);
        mCheckPayments = new ArrayList<>();
        p.readTypedList(mCheckPayments, CheckPayment.CREATOR);
        mDiscount = p.readParcelable(getClass().getClassLoader());
    }

    @Nullable
    public Discount getDiscount() {
        return mDiscount;
    }

    public void setPaymentCardAmountDetails(PaymentCardAmountDetails paymentCardAmountDetails) {
        this.paymentCardAmountDetails = paymentCardAmountDetails;
    }

    /**
     * Accepts a RestaurantDiscount and stores it in the Discount field, so hasDiscount becomes
     * true for any non-null argument.
     */
    public void setDiscount(RestaurantDiscount discount) {
        mDiscount = discount;
    }

    public double getPaidAmount() {
        return mPaidAmount;
    }

    public float getTotalAmount() {
        return mTotalAmount;
    }

    public void setTotalAmount(float totalAmount) {
        mTotalAmount = totalAmount;
    }

    public float getTipsAmount() {
        return mTipsAmount;
    }

    public float getOutAmount() {
        return mOutAmount;
    }


    public double getServiceChargeAmount() {
        return mServiceCharge;
    }

    public float getSubtotalAmount() {
        return mSubtotalAmount;
    }

    public void setSubtotalAmount(float mSubtotalAmount) {
        this.mSubtotalAmount = mSubtotalAmount;
    }

    public List<TableCheckTax> getTableCheckTaxes() {
        return mTableCheckTaxes;
    }

    public void setTableCheckTaxes(List<TableCheckTax> mTableCheckTaxes) {
        this.mTableCheckTaxes = mTableCheckTaxes;
    }

    /**
     * Sums the amount of each tax line: for lines of 1.50 and 0.75 the result is 2.25, and an
     * empty or null list gives 0. Float addition can leave small rounding errors.
     */
    public float getTableCheckTax() {
        float amount = 0;
        if (mTableCheckTaxes != null) {
            for (TableCheckTax tax : mTableCheckTaxes) {
                amount += tax.amount;
            }
            return amount;
        }
        return amount;
    }

    public List<CheckPayment> getCheckPayments() {
        return mCheckPayments;
    }

    public boolean hasDiscount() {
        return mDiscount != null;
    }

    public float getTipsChargeAmount() {
        return mTipsChargeAmount;
    }

    /**
     * Parcel uses this to rebuild checks, including those inside TableOrder's typed list.
     */
    public static final Creator<TableCheck> CREATOR = new Creator<TableCheck>() {
        @Override
        public TableCheck[] newArray(int size) {
            return new TableCheck[size];
        }

        @Override
        public TableCheck createFromParcel(Parcel in) {
            return new TableCheck(in);
        }
    };

    public PaymentCardAmountDetails getPaymentCardAmountDetails() {
        return paymentCardAmountDetails;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(mTotalAmount);
        dest.writeFloat(mSubtotalAmount);
        dest.writeFloat(mTipsAmount);
        dest.writeFloat(mPaidAmount);
        dest.writeValue(paymentCardAmountDetails);
        dest.writeFloat(mOutAmount);
        dest.writeFloat(mServiceCharge);
        dest.writeFloat(mTipsChargeAmount);
        dest.writeString(mPaymentMethod);
        dest.writeTypedList(mTableCheckTaxes);
        dest.writeTypedList(mCheckPayments);
        dest.writeParcelable(mDiscount, flags);
    }

    public String getPaymentMethod() {
        return mPaymentMethod;
    }
}
