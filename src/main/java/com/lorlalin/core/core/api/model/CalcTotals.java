/*
 * Holds the totals result for an order as read from JSON: lead time, menu items, table check, a
 * processing message, loyalty card balance, a delay flag and a target time. It moves between
 * Android components as a Parcelable, with nested objects written through their own Parcelable
 * code, so writeToParcel and the Parcel constructor must list the seven fields in the same order.
 */
package com.lorlalin.core.core.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CalcTotals implements Parcelable {

    @SerializedName("OrderLeadTime")    int orderLeadTime;
    @Expose
    @SerializedName("OrderMenuItems")    List<OrderMenuItem> orderMenuItems;
    @SerializedName("TableCheck")    TableCheck tableCheck;
    @SerializedName("ProcessingMessage")    String processingMessage;
    @Expose
    @SerializedName("LoyaltyCardBalance")    LoyaltyCardBalance loyaltyCardBalance;
    @Expose
    @SerializedName("IsDelayed")
    boolean isDelayed;
    @Expose
    @SerializedName("TargetTime")
    String targetTime;

    /**
     * Empty constructor for filling by JSON or setters; every field starts as null, 0 or false.
     */
    public CalcTotals() {
    }

    public boolean isDelayed() {
        return isDelayed;
    }

    public void setIsDelayed(boolean isDelayed) {
        this.isDelayed = isDelayed;
    }

    public List<OrderMenuItem> getOrderMenuItems() {
        return orderMenuItems;
    }

    public void setOrderMenuItems(List<OrderMenuItem> orderMenuItems) {
        this.orderMenuItems = orderMenuItems;
    }

    public TableCheck getTableCheck(){
        return this.tableCheck;
    }

    public LoyaltyCardBalance getLoyaltyCardBalance() { return this.loyaltyCardBalance; }

    public String getProcessingMessage() { return this.processingMessage; }

    public int getOrderLeadTime() {
        return orderLeadTime;
    }

    public void setOrderLeadTime(int orderLeadTime) {
        this.orderLeadTime = orderLeadTime;
    }

    public void setTableCheck(TableCheck tableCheck) {
        this.tableCheck = tableCheck;
    }

    public void setProcessingMessage(String processingMessage) {
        this.processingMessage = processingMessage;
    }

    public void setLoyaltyCardBalance(LoyaltyCardBalance loyaltyCardBalance) {
        this.loyaltyCardBalance = loyaltyCardBalance;
    }

    public String getTargetTime() {
        return targetTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.orderLeadTime);
        // A typed list write stores only element contents, so the reader must supply
        // OrderMenuItem.CREATOR; a null list is written as a length of -1.
        dest.writeTypedList(this.orderMenuItems);
        dest.writeParcelable(this.tableCheck, flags);
        dest.writeString(this.processingMessage);
        dest.writeParcelable(this.loyaltyCardBalance, flags);
        // The flag goes out as one byte, 1 for true and 0 for false.
        dest.writeByte(this.isDelayed ? (byte) 1 : (byte) 0);
        dest.writeString(this.targetTime);
    }

    protected CalcTotals(Parcel in) {
        this.orderLeadTime = in.readInt();
        // Gives null when the written list was null, otherwise a new ArrayList built with
        // OrderMenuItem.CREATOR.
        this.orderMenuItems = in.createTypedArrayList(OrderMenuItem.CREATOR);
        // Nested objects are read with their own class's loader so that their CREATOR can be
        // found.
        this.tableCheck = in.readParcelable(TableCheck.class.getClassLoader());
        this.processingMessage = in.readString();
        this.loyaltyCardBalance = in.readParcelable(LoyaltyCardBalance.class.getClassLoader());
        // Any nonzero byte reads back as true, so the 1 written for true gives true and 0 gives
        // false.
        this.isDelayed = in.readByte() != 0;
        this.targetTime = in.readString();
    }

    public static final Parcelable.Creator<CalcTotals> CREATOR = new Parcelable.Creator<CalcTotals>() {
        @Override
        public CalcTotals createFromParcel(Parcel source) {
            return new CalcTotals(source);
        }

        @Override
        public CalcTotals[] newArray(int size) {
            return new CalcTotals[size];
        }
    };
}
