/*
 * Extends the CalcTotals model with a user GUID, a location id, a customer id and a table order
 * id, which Gson maps to UserGuid, LocationId, CustomerId and TableOrderId. An instance can be
 * built empty, copied from an existing CalcTotals, or rebuilt from a parcel. In the parcel, the
 * superclass part comes first and the four extra fields follow.
 */
package com.lorlalin.core.sdk;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.lorlalin.core.core.api.model.CalcTotals;

public class MGNOrderExchangeCalcTotals extends CalcTotals implements Parcelable {

    public static final Creator<MGNOrderExchangeCalcTotals> CREATOR = new Creator<MGNOrderExchangeCalcTotals>() {
        @Override
        public MGNOrderExchangeCalcTotals createFromParcel(Parcel in) {
            return new MGNOrderExchangeCalcTotals(in);
        }

        @Override
        public MGNOrderExchangeCalcTotals[] newArray(int size) {
            return new MGNOrderExchangeCalcTotals[size];
        }
    };

    public MGNOrderExchangeCalcTotals() {

    }

    /**
     * Copies six properties through the inherited getters and setters; any other CalcTotals
     * property is not copied. The four extra ids stay null or 0 until their setters are called.
     */
    public MGNOrderExchangeCalcTotals(CalcTotals calcTotals) {
        setIsDelayed(calcTotals.isDelayed());
        setLoyaltyCardBalance(calcTotals.getLoyaltyCardBalance());
        setOrderLeadTime(calcTotals.getOrderLeadTime());
        setOrderMenuItems(calcTotals.getOrderMenuItems());
        setProcessingMessage(calcTotals.getProcessingMessage());
        setTableCheck(calcTotals.getTableCheck());
    }

    @SerializedName("UserGuid")
    String userGuid;
    @SerializedName("LocationId")
    int locationId;
    @SerializedName("CustomerId")
    int customerId;
    @SerializedName("TableOrderId")
    int tableOrderId;

    /**
     * super(in) must run first, because writeToParcel writes the superclass fields before these
     * four; reading in any other order would shift every value.
     */
    protected MGNOrderExchangeCalcTotals(Parcel in) {
        super(in);
        userGuid = in.readString();
        locationId = in.readInt();
        customerId = in.readInt();
        tableOrderId = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(userGuid);
        dest.writeInt(locationId);
        dest.writeInt(customerId);
        dest.writeInt(tableOrderId);
    }

    public String getUserGuid() {
        return userGuid;
    }

    public void setUserGuid(String userGuid) {
        this.userGuid = userGuid;
    }

    public int getLocationId() {
        return locationId;
    }

    public void setLocationId(int locationId) {
        this.locationId = locationId;
    }

    public int getCustomerId() {
        return customerId;
    }

    public void setCustomerId(int customerId) {
        this.customerId = customerId;
    }

    public int getTableOrderId() {
        return tableOrderId;
    }

    public void setTableOrderId(int tableOrderId) {
        this.tableOrderId = tableOrderId;
    }

    @Override
    public int describeContents() {
        return 0;
    }
    
}
