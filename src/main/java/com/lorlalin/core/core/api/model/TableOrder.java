/*
 * Represents a placed table order, built by Gson from JSON and passed on through Java
 * serialization or Parcel. It records status, type, pickup and delivery times, seating per
 * customer, restaurant, table, checks, receipt and optional curbside data. It implements
 * OrderStatusAble by supplying getOrderStatus and getPickUpTime. The Parcel constructor mirrors
 * the field order of writeToParcel, with the order type encoded as its enum ordinal or -1 for
 * null, and getOrderType turns a null type back into OrderType.All. Lookup helpers pick a
 * customer's seating and the first check.
 */
package com.lorlalin.core.core.api.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

public class TableOrder implements Serializable, OrderStatusAble, Parcelable {

    /**
     * Java serialization rejects stored objects whose serialVersionUID differs from this value.
     */
    private static final long serialVersionUID = 2L;

    @SerializedName("Id")
    int id;

    @SerializedName("POSOrderId")
    String posOrderId;

    @SerializedName("OrderStatus")
    String orderStatus;

    /**
     * Defaults to All when the key is absent from JSON; a JSON null or a parceled -1 leaves it
     * null until getOrderType is called.
     */
    @SerializedName("OrderType")
    OrderType orderType = OrderType.All;

    @SerializedName("PickUpTime")
    String pickUpTime;

    @SerializedName("DeliveryTime")
    String deliveryTime;

    @SerializedName("ProcessingMessage")
    String processingMessage;

    @SerializedName("CustomerSeatings")
    List<CustomerSeating> customerSeatings = Collections.emptyList();

    @SerializedName("Restaurant")
    Restaurant restaurant;

    @SerializedName("Table")
    String table;

    @SerializedName("PartySize")
    int partySize;

    @SerializedName("TableChecks")
    List<TableCheck> tableChecks = Collections.emptyList();

    @SerializedName("EffectiveDatetime")
    String effectiveDateTime;

    @SerializedName("ExpiryDatetime")
    String expiryDatetime;

    @SerializedName("Receipt")
    String receipt;

    @SerializedName("CurbsideData")
    CurbsidePickupData curbsidePickupData;

    public TableOrder() {
    }

    protected TableOrder(Parcel in) {
        id = in.readInt();
        posOrderId = in.readString();
        orderStatus = in.readString();
        int tmpOrderType = in.readInt();
        // Maps the stored ordinal back through OrderType.values(), so reordering the enum's
        // constants changes which type a parceled number decodes to.
        this.orderType = tmpOrderType == -1 ? null : OrderType.values()[tmpOrderType];
        pickUpTime = in.readString();
        deliveryTime = in.readString();
        processingMessage = in.readString();
        customerSeatings = in.createTypedArrayList(CustomerSeating.CREATOR);
        restaurant = in.readParcelable(Restaurant.class.getClassLoader());
        table = in.readString();
        partySize = in.readInt();
        tableChecks = in.createTypedArrayList(TableCheck.CREATOR);
        effectiveDateTime = in.readString();
        expiryDatetime = in.readString();
        receipt = in.readString();
        curbsidePickupData = in.readParcelable(CurbsidePickupData.class.getClassLoader());
    }

    @Nullable
    public String getReceipt() {
        return receipt;
    }

    /**
     * An order counts as closed once it has a non-empty expiry time; a null or empty expiry means
     * it is still open.
     */
    public boolean isClosed(){
        return !TextUtils.isEmpty(expiryDatetime);
    }

    public String getEffectiveDatetime() {
        return effectiveDateTime;
    }

    public String getExpiryDatetime() {
        return expiryDatetime;
    }

    public int getId() {
        return id;
    }

    public String getPosOrderId() {
        return posOrderId;
    }

    @Override
    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    /**
     * Replaces a null type with All on first read and keeps it, so callers never receive null.
     */
    public OrderType getOrderType() {
        if (orderType == null) {
            orderType = OrderType.All;
        }
        return orderType;
    }

    /**
     * Curbside counts as enabled whenever curbside data exists, whatever that data contains.
     */
    public boolean isCurbsideEnabled() {
        return curbsidePickupData != null;
    }

    @Override
    public String getPickUpTime() {
        return pickUpTime;
    }

    public void setPickUpTime(String pickUpTime) {
        this.pickUpTime = pickUpTime;
    }

    public String getDeliveryTime() {
        return deliveryTime;
    }

    public void setDeliveryTime(String deliveryTime) {
        this.deliveryTime = deliveryTime;
    }

    public String getProcessingMessage() {
        return processingMessage;
    }

    @Nullable
    public Restaurant getRestaurant() {
        return restaurant;
    }

    @Nullable
    public String getTable() {
        return table;
    }

    public int getPartySize() {
        return partySize;
    }

    public List<CustomerSeating> getCustomerSeatings() {
        return customerSeatings;
    }

    @Nullable
    public CustomerSeating getCustomerSeating(int customerId, @Nullable String seat) {
        CustomerSeating tmp = null;
        for (CustomerSeating cs : getCustomerSeatings()) {
            if (cs.getCustomerId() == customerId) {
                if (seat != null && seat.equals(cs.getSeat())) {
                    return cs;
                } else {
                    tmp = cs;
                }
            }
        }
        return tmp;
    }

    public List<TableCheck> getTableChecks() {
        return tableChecks;
    }

    @Nullable
    public TableCheck getTableCheck() {
        if (tableChecks != null && !tableChecks.isEmpty()) {
            return tableChecks.get(0);
        } else {
            return null;
        }
    }

    public CurbsidePickupData getCurbsidePickupData() {
        return curbsidePickupData;
    }

    public static final Creator<TableOrder> CREATOR = new Creator<TableOrder>() {
        @Override
        public TableOrder createFromParcel(Parcel in) {
            return new TableOrder(in);
        }

        @Override
        public TableOrder[] newArray(int size) {
            return new TableOrder[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(posOrderId);
        dest.writeString(orderStatus);
        // Writes -1 for a null type so the Parcel constructor can restore null instead of indexing
        // values().
        dest.writeInt(orderType == null ? -1 : orderType.ordinal());
        dest.writeString(pickUpTime);
        dest.writeString(deliveryTime);
        dest.writeString(processingMessage);
        dest.writeTypedList(customerSeatings);
        dest.writeParcelable(restaurant, flags);
        dest.writeString(table);
        dest.writeInt(partySize);
        dest.writeTypedList(tableChecks);
        dest.writeString(effectiveDateTime);
        dest.writeString(expiryDatetime);
        dest.writeString(receipt);
        dest.writeParcelable(curbsidePickupData, flags);
    }
}
