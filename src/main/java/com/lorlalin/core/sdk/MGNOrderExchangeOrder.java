/*
 * Holds one order as a plain data object whose fields Gson maps to the JSON keys named in each
 * @SerializedName, and which Android can pass between components as a Parcelable. writeToParcel
 * flattens the fields in a fixed order, and CREATOR hands each incoming parcel to the Parcel
 * constructor, which reads them back in that same order. The getters and setters read and replace
 * the fields directly, so a list returned by a getter is the object's own list.
 */
package com.lorlalin.core.sdk;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.lorlalin.core.core.api.model.OrderMenuItem;

import java.util.List;

public class MGNOrderExchangeOrder implements Parcelable {

    @SerializedName("UserGuid")
    String userGuid;
    @SerializedName("UserData")
    MGNExchangeUserData userData;
    @SerializedName("LocationId")
    int locationId;
    @SerializedName("OrderType")
    String orderType;
    @SerializedName("TargetTime")
    String targetTime;
    @SerializedName("TableReference")
    String tableReference;
    @SerializedName("Discounts")
    List<MGNExchangeDiscount> discounts;
    @SerializedName("OrderMenuItems")
    List<OrderMenuItem> orderMenuItems;
    @SerializedName("PaymentData")
    MGNExchangePaymentData paymentData;
    @SerializedName("DigitalReceiptNotes")
    String digitalReceiptNotes;
    public MGNOrderExchangeOrder() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: a string, a parcelable, an int, three
     * strings, two typed lists, a parcelable and a string. A new field must go at the same
     * position in both methods, or every later read takes the wrong bytes.
     */
    protected MGNOrderExchangeOrder(Parcel in) {
        userGuid = in.readString();
        // The class loader of the declared type is needed to rebuild the nested parcelable; a null
        // written by writeParcelable comes back as null.
        userData = in.readParcelable(MGNExchangeUserData.class.getClassLoader());
        locationId = in.readInt();
        orderType = in.readString();
        targetTime = in.readString();
        tableReference = in.readString();
        // A null list written by writeTypedList comes back as null here, not as an empty list, so
        // callers still need to handle null for both lists.
        discounts = in.createTypedArrayList(MGNExchangeDiscount.CREATOR);
        orderMenuItems = in.createTypedArrayList(OrderMenuItem.CREATOR);
        paymentData = in.readParcelable(MGNExchangePaymentData.class.getClassLoader());
        digitalReceiptNotes = in.readString();

    }
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userGuid);
        dest.writeParcelable(userData, flags);
        dest.writeInt(locationId);
        dest.writeString(orderType);
        dest.writeString(targetTime);
        dest.writeString(tableReference);
        dest.writeTypedList(discounts);
        dest.writeTypedList(orderMenuItems);
        // The receipt notes come after the payment data because the Parcel constructor reads them
        // last.
        dest.writeParcelable(paymentData, flags);

        dest.writeString(digitalReceiptNotes);

    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    /**
     * Parcelable requires this static CREATOR to rebuild instances and arrays on the receiving
     * side.
     */
    public static final Creator<MGNOrderExchangeOrder> CREATOR = new Creator<MGNOrderExchangeOrder>() {
        @Override
        public MGNOrderExchangeOrder createFromParcel(Parcel in) {
            return new MGNOrderExchangeOrder(in);
        }

        @Override
        public MGNOrderExchangeOrder[] newArray(int size) {
            return new MGNOrderExchangeOrder[size];
        }
    };


///Getters&Setters

    public String getUserGuid() {
        return userGuid;
    }

    public void setUserGuid(String userGuid) {
        this.userGuid = userGuid;
    }

    public MGNExchangeUserData getUserData() {
        return userData;
    }

    public void setUserData(MGNExchangeUserData userData) {
        this.userData = userData;
    }

    public int getLocationId() {
        return locationId;
    }

    public void setLocationId(int locationId) {
        this.locationId = locationId;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public String getTargetTime() {
        return targetTime;
    }

    public void setTargetTime(String targetTime) {
        this.targetTime = targetTime;
    }

    public String getTableReference() {
        return tableReference;
    }

    public void setTableReference(String tableReference) {
        this.tableReference = tableReference;
    }

    public List<MGNExchangeDiscount> getDiscounts() {
        return discounts;
    }

    public void setDiscounts(List<MGNExchangeDiscount> discounts) {
        this.discounts = discounts;
    }

    public List<OrderMenuItem> getOrderMenuItems() {
        return orderMenuItems;
    }

    public void setOrderMenuItems(List<OrderMenuItem> orderMenuItems) {
        this.orderMenuItems = orderMenuItems;
    }

    public MGNExchangePaymentData getPaymentData() {
        return paymentData;
    }

    public void setPaymentData(MGNExchangePaymentData paymentData) {
        this.paymentData = paymentData;
    }

    public String getDigitalReceiptNotes() {
        return digitalReceiptNotes;
    }

    public void setDigitalReceiptNotes(String digitalReceiptNotes) {
        this.digitalReceiptNotes = digitalReceiptNotes;
    }
}
