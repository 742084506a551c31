/*
 * Describes one customer's seat within a table order, together with the menu items and table
 * checks attached to it, as filled by Gson from the API. Equality and hashing rest on four fields
 * alone: the customer id, the record id, the POS order id and the seat. The object moves between
 * Android components as a Parcelable, with writeToParcel and the Parcel constructor agreeing field
 * by field. The attached customer and restaurant objects travel by none of these routes.
 */
package com.lorlalin.core.core.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CustomerSeating implements Parcelable, Serializable
{
    @SerializedName("Id")
    int id;

    @SerializedName("MobileOrder")
    boolean mobileOrder;

    /**
     * Transient, so Java serialization and Gson under its default settings skip it, and the parcel
     * leaves it out as well. A copy made by any of these routes has customer and restaurant set to
     * null until setCustomer or setRestaurant is called again.
     */
    private transient Customer customer;

    private transient Restaurant restaurant;

    @SerializedName("POSOrderID")
    String posOrderID;

    @SerializedName("Seat")
    String seat;

    @SerializedName("TableOrderID")
    int tableOrderID;

    /**
     * Starts as an empty list, so a seating built with the no-argument constructor, or by Gson
     * when the key is absent, returns a list rather than null.
     */
    @SerializedName("OrderMenuItems")
    List<OrderMenuItem> orderMenuItems = new ArrayList<>();

    @SerializedName("CustomerId")
    int customerId;

    @SerializedName("RestaurantId")
    int restaurantId;

    @SerializedName("CustomerFirstName")
    String customerFirst;

    @SerializedName("CustomerLastName")
    String customerLast;

    @SerializedName("CustomerAvatarUrl")
    String customerAvatarUrl;

    @SerializedName("TableChecks")
    List<TableCheck> mTableChecks;

    /**
     * A customer id of 0 marks a guest seating; any other id, including a negative one, counts as
     * a registered customer.
     */
    public boolean isGuest()
    {
        return 0 == customerId;
    }

    public boolean isMobileOrder()
    {
        return mobileOrder;
    }

    public void setMobileOrder(boolean mobileOrder)
    {
        this.mobileOrder = mobileOrder;
    }

    public Customer getCustomer()
    {
        return customer;
    }

    public void setCustomer(Customer customer)
    {
        this.customer = customer;
    }

    public Restaurant getRestaurant()
    {
        return restaurant;
    }

    public void setRestaurant(Restaurant restaurant)
    {
        this.restaurant = restaurant;
    }

    public int getId()
    {
        return id;
    }

    public String getPosOrderID()
    {
        return posOrderID;
    }

    public String getSeat()
    {
        return seat;
    }

    public List<OrderMenuItem> getOrderMenuItems()
    {
        return orderMenuItems;
    }

    public List<TableCheck> getTableChecks()
    {
        return mTableChecks;
    }

    public void setTableChecks(List<TableCheck> tableChecks)
    {
        mTableChecks = tableChecks;
    }

    public int getCustomerId()
    {
        return customerId;
    }

    public int getRestaurantId()
    {
        return restaurantId;
    }

    public int getTableOrderID()
    {
        return tableOrderID;
    }

    public String getCustomerAvatarUrl()
    {
        return customerAvatarUrl;
    }

    public void setSeat(String seat)
    {
        this.seat = seat;
    }

    public void setOrderMenuItems(List<OrderMenuItem> orderMenuItems)
    {
        this.orderMenuItems = orderMenuItems;
    }

    public void setCustomerId(int customerId)
    {
        this.customerId = customerId;
    }

    public void setRestaurantId(int restaurantId)
    {
        this.restaurantId = restaurantId;
    }

    public String getCustomerFirstName()
    {
        return customerFirst;
    }

    public void setCustomerFirstName(String customerFirst)
    {
        this.customerFirst = customerFirst;
    }

    public String getCustomerLastName()
    {
        return customerLast;
    }

    public void setCustomerLastName(String customerLast)
    {
        this.customerLast = customerLast;
    }

    /**
     * Combines the same four fields that equals compares, so equal seatings hash alike. For
     * customerId 5, id 2 and both strings null, the result is ((31+5)*31+2)*31*31 = 1074398.
     * Because setSeat and setCustomerId change these fields, a seating must not be changed while
     * it is in a hash set or used as a map key.
     */
    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        result = prime * result + customerId;
        result = prime * result + id;
        result = prime * result + ((posOrderID == null) ? 0 : posOrderID.hashCode());
        result = prime * result + ((seat == null) ? 0 : seat.hashCode());
        return result;
    }

    /**
     * Compares the class, then customerId, id, posOrderID and seat, treating two null strings as
     * equal. The mobile flag, the table order id, the names and the lists play no part.
     */
    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        CustomerSeating other = (CustomerSeating) obj;
        if (customerId != other.customerId)
            return false;
        if (id != other.id)
            return false;
        if (posOrderID == null)
        {
            if (other.posOrderID != null)
                return false;
        }
        else if (!posOrderID.equals(other.posOrderID))
            return false;
        if (seat == null)
        {
            if (other.seat != null)
                return false;
        }
        else if (!seat.equals(other.seat))
            return false;
        return true;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int arg1)
    {
        out.writeInt(id);
        // The boolean goes out as 1 or 0, and the reader treats any value above 0 as true.
        out.writeInt(mobileOrder ? 1 : 0);
        out.writeString(posOrderID);
        out.writeString(seat);
        out.writeInt(tableOrderID);
        // Written through each OrderMenuItem's own writeToParcel without class names, which is why
        // the reader passes OrderMenuItem.CREATOR.
        out.writeTypedList(orderMenuItems);
        out.writeInt(customerId);
        out.writeInt(restaurantId);
        out.writeString(customerFirst);
        out.writeString(customerLast);
        out.writeString(customerAvatarUrl);
        out.writeTypedList(mTableChecks);
    }

    public static final Parcelable.Creator<CustomerSeating> CREATOR
            = new Parcelable.Creator<CustomerSeating>()
    {
        public CustomerSeating[] newArray(int size)
        {
            return new CustomerSeating[size];
        }

        public CustomerSeating createFromParcel(Parcel in)
        {
            return new CustomerSeating(in);
        }
    };

    public CustomerSeating()
    {

    }

    /**
     * Reads in exactly the order writeToParcel writes. A change to either method must be mirrored
     * in the other, or every later field is misread.
     */
    public CustomerSeating(Parcel in)
    {
        this.id = in.readInt();
        this.mobileOrder = (in.readInt() > 0);
        this.posOrderID = in.readString();
        this.seat = in.readString();
        this.tableOrderID = in.readInt();
        this.orderMenuItems = new ArrayList<>();
        in.readTypedList(orderMenuItems, OrderMenuItem.CREATOR);
        this.customerId = in.readInt();
        this.restaurantId = in.readInt();
        this.customerFirst = in.readString();
        this.customerLast = in.readString();
        this.customerAvatarUrl = in.readString();
        mTableChecks = new ArrayList<>();
        in.readTypedList(mTableChecks, TableCheck.CREATOR);
    }
}
