/*
 * Snapshot of a placed order: the menu type, the restaurant, the payForOwnItems flag, the table
 * order, the ordered items and the digital receipt notes. Every field is final and set once,
 * either by the public constructor or from a parcel, and getters expose them. The class carries no
 * Gson annotations.
 */
package com.lorlalin.core.sdk;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorlalin.core.core.api.model.OrderMenuItem;
import com.lorlalin.core.core.api.model.Restaurant;
import com.lorlalin.core.core.api.model.TableOrder;

import java.util.ArrayList;

public class MGNExchangePlacedOrderInfo implements Parcelable {

    public static final Creator<MGNExchangePlacedOrderInfo> CREATOR = new Creator<MGNExchangePlacedOrderInfo>() {
        @Override
        public MGNExchangePlacedOrderInfo createFromParcel(Parcel in) {
            return new MGNExchangePlacedOrderInfo(in);
        }

        @Override
        public MGNExchangePlacedOrderInfo[] newArray(int size) {
            return new MGNExchangePlacedOrderInfo[size];
        }
    };

    private final int menuType;
    private final Restaurant restaurant;
    private final boolean payForOwnItems;
    private final TableOrder tableOrder;
    /**
     * Final fixes only the reference. The list is the caller's own, and getOrderMenuItems hands
     * out the same instance, so its contents can still be changed from outside.
     */
    private final ArrayList<OrderMenuItem> orderMenuItems;
    private final String digitalReceiptNotes;

    public MGNExchangePlacedOrderInfo(int menuType, Restaurant restaurant, boolean payForOwnItems,
                                      TableOrder tableOrder, ArrayList<OrderMenuItem> orderMenuItems, String digitalReceiptNotes) {
        this.menuType = menuType;
        this.restaurant = restaurant;
        this.payForOwnItems = payForOwnItems;
        this.tableOrder = tableOrder;
        this.orderMenuItems = orderMenuItems;
        this.digitalReceiptNotes = digitalReceiptNotes;
    }

    protected MGNExchangePlacedOrderInfo(Parcel in) {
        menuType = in.readInt();
        restaurant = in.readParcelable(Restaurant.class.getClassLoader());
        // The flag travels as a single byte, 1 for true and 0 for false; reading treats any
        // nonzero byte as true.
        payForOwnItems = in.readByte() != 0;
        // Each read follows the order of writeToParcel. Restaurant and tableOrder use their own
        // class loaders to locate their CREATORs, and either may be null.
        tableOrder = in.readParcelable(TableOrder.class.getClassLoader());
        orderMenuItems = in.createTypedArrayList(OrderMenuItem.CREATOR);
        digitalReceiptNotes = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(menuType);
        dest.writeParcelable(restaurant, flags);
        dest.writeByte((byte) (payForOwnItems ? 1 : 0));
        dest.writeParcelable(tableOrder, flags);
        dest.writeTypedList(orderMenuItems);
        dest.writeString(digitalReceiptNotes);
    }

    public int getMenuType() {
        return menuType;
    }

    public Restaurant getRestaurant() {
        return restaurant;
    }

    public boolean isPayForOwnItems() {
        return payForOwnItems;
    }

    public TableOrder getTableOrder() {
        return tableOrder;
    }

    public ArrayList<OrderMenuItem> getOrderMenuItems() {
        return orderMenuItems;
    }

    public String getDigitalReceiptNotes() {
        return digitalReceiptNotes;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
