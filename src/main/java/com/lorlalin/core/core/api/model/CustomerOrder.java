/*
 * Holds one customer order as the API returns it: Gson fills each field from the JSON key named in
 * its @SerializedName, and the getters and setters pass values through unchanged. Dates stay as
 * the raw response strings and amounts as floats, and nothing here parses, checks or recomputes
 * them. The order can also move between Android components as a Parcelable. writeToParcel writes
 * the fields in a fixed order, and the private Parcel constructor, reached through CREATOR, reads
 * them back in that same order.
 */
package com.lorlalin.core.core.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class CustomerOrder implements Parcelable
{
    @SerializedName("Id")
    int mId;

    @SerializedName("POSOrderId")
    String mPOSOrderId;

    @SerializedName("CustomerId")
    int mCustomerId;

    @SerializedName("RestaurantId")
    int mRestaurantId;

    @SerializedName("RestaurantName")
    String mRestaurantName;

    @SerializedName("RestaurantImageLink")
    String mRestaurantImageLink;

    @SerializedName("OrderType")
    String mOrderType;

    @SerializedName("OrderStatus")
    String mOrderStatus;

    @SerializedName("CreatedDatetime")
    String mCreatedDatetime;

    @SerializedName("EffectiveDatetime")
    String mEffectiveDatetime;

    @SerializedName("ExpireDatetime")
    String mExpireDatetime;

    @SerializedName("CustomerItemsCount")
    int mCustomerItemsCount;

    /**
     * Amounts are kept as sent, but a decimal such as 12.10 is held as the nearest float, so sums
     * or equality checks on these totals carry that rounding.
     */
    @SerializedName("CustomerItemsTotalAmount")
    float mCustomerItemsTotalAmount;

    @SerializedName("OrderTotal")
    float mOrderTotal;

    /**
     * No initializer sets this list, so it stays null when the JSON has no TableChecks key.
     */
    @SerializedName("TableChecks")
    List<TableCheck> mTableChecks;

    public int getId()
    {
        return mId;
    }

    public void setId(int id)
    {
        mId = id;
    }

    public String getPOSOrderId()
    {
        return mPOSOrderId;
    }

    public void setPOSOrderId(String POSOrderId)
    {
        mPOSOrderId = POSOrderId;
    }

    public int getCustomerId()
    {
        return mCustomerId;
    }

    public void setCustomerId(int customerId)
    {
        mCustomerId = customerId;
    }

    public int getRestaurantId()
    {
        return mRestaurantId;
    }

    public void setRestaurantId(int restaurantId)
    {
        mRestaurantId = restaurantId;
    }

    public String getRestaurantName()
    {
        return mRestaurantName;
    }

    public void setRestaurantName(String restaurantName)
    {
        mRestaurantName = restaurantName;
    }

    public String getRestaurantImageLink()
    {
        return mRestaurantImageLink;
    }

    public void setRestaurantImageLink(String imageLink)
    {
        mRestaurantImageLink = imageLink;
    }

    public String getOrderType()
    {
        return mOrderType;
    }

    public void setOrderType(String orderType)
    {
        mOrderType = orderType;
    }

    public String getOrderStatus()
    {
        return mOrderStatus;
    }

    public void setOrderStatus(String orderStatus)
    {
        mOrderStatus = orderStatus;
    }

    public String getCreatedDatetime()
    {
        return mCreatedDatetime;
    }

    public void setCreatedDatetime(String createdDatetime)
    {
        mCreatedDatetime = createdDatetime;
    }

    public String getEffectiveDatetime()
    {
        return mEffectiveDatetime;
    }

    public void setEffectiveDatetime(String effectiveDatetime)
    {
        mEffectiveDatetime = effectiveDatetime;
    }

    public String getExpireDatetime()
    {
        return mExpireDatetime;
    }

    public void setExpireDatetime(String expireDatetime)
    {
        mExpireDatetime = expireDatetime;
    }

    public int getCustomerItemsCount()
    {
        return mCustomerItemsCount;
    }

    public void setCustomerItemsCount(int customerItemCount)
    {
        mCustomerItemsCount = customerItemCount;
    }

    public float getCustomerItemsTotalAmount()
    {
        return mCustomerItemsTotalAmount;
    }

    public void setCustomerItemsTotalAmount(float customerItemTotalAmount)
    {
        mCustomerItemsTotalAmount = customerItemTotalAmount;
    }

    public float getOrderTotal()
    {
        return mOrderTotal;
    }

    public void setOrderTotal(float orderTotal)
    {
        mOrderTotal = orderTotal;
    }

    public List<TableCheck> getTableChecks()
    {
        return mTableChecks;
    }

    public void setTableChecks(List<TableCheck> tableChecks)
    {
        mTableChecks = tableChecks;
    }


    /**
     * Returns 0 because no field holds a file descriptor, so no special parcel handling is
     * flagged.
     */
    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags)
    {
        // This write order is the parcel format. The Parcel constructor reads the same fields in
        // the same order, so adding, removing or reordering a field must be done in both places,
        // or every later field is read from the wrong bytes.
        out.writeInt(mId);
        out.writeString(mPOSOrderId);
        out.writeInt(mCustomerId);
        out.writeInt(mRestaurantId);
        out.writeString(mRestaurantName);
        out.writeString(mRestaurantImageLink);
        out.writeString(mOrderType);
        out.writeString(mOrderStatus);
        out.writeString(mCreatedDatetime);
        out.writeString(mEffectiveDatetime);
        out.writeString(mExpireDatetime);
        out.writeInt(mCustomerItemsCount);
        out.writeFloat(mCustomerItemsTotalAmount);
        out.writeFloat(mOrderTotal);
        // writeTypedList stores a count and then each TableCheck through its own writeToParcel,
        // with no class name per element, which is why the reader has to supply
        // TableCheck.CREATOR.
        out.writeTypedList(mTableChecks);
    }

    public static final Parcelable.Creator<CustomerOrder> CREATOR = new Parcelable.Creator<CustomerOrder>()
    {
        public CustomerOrder createFromParcel(Parcel in)
        {
            return new CustomerOrder(in);
        }

        public CustomerOrder[] newArray(int size)
        {
            return new CustomerOrder[size];
        }
    };

    /**
     * Private, so an order is rebuilt from a parcel only through CREATOR.
     */
    private CustomerOrder(Parcel in)
    {
        mId = in.readInt();
        mPOSOrderId = in.readString();
        mCustomerId = in.readInt();
        mRestaurantId = in.readInt();
        mRestaurantName = in.readString();
        mRestaurantImageLink = in.readString();
        mOrderType = in.readString();
        mOrderStatus = in.readString();
        mCreatedDatetime = in.readString();
        mEffectiveDatetime = in.readString();
        mExpireDatetime = in.readString();
        mCustomerItemsCount = in.readInt();
        mCustomerItemsTotalAmount = in.readFloat();
        mOrderTotal = in.readFloat();
        // readTypedList fills a list it is given rather than returning one, so an empty ArrayList
        // is created first.
        mTableChecks = new ArrayList<>();
        in.readTypedList(mTableChecks, TableCheck.CREATOR);
    }

}
