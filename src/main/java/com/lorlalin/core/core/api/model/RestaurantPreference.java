/*
 * Holds twenty Boolean flags and an order-delay string read from JSON through the @SerializedName
 * keys, together with an integer id. An instance can travel as a Parcelable or through Java
 * serialization. Equality depends on the id alone: equals and hashCode ignore every flag. Most
 * getters unbox their Boolean field to boolean, while five return the Boolean itself and so can
 * return null.
 */
package com.lorlalin.core.core.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RestaurantPreference implements Serializable, Parcelable {

    /**
     * Changing this number makes instances Java-serialized under the old number fail to
     * deserialize with an InvalidClassException.
     */
    private static final long serialVersionUID = 3L;
    /**
     * Shared placeholder with id -1 and every flag false. Because equality uses only the id, any
     * instance whose id is -1 compares equal to it.
     */
    public static final RestaurantPreference EMPTY = new RestaurantPreference(-1);
    @SerializedName("id")
    int id;
    @SerializedName("BrowseOnly")
    Boolean browseOnlyFlag = false;
    @SerializedName("TakeOut")
    Boolean takeOutFlag = false;
    @SerializedName("Delivery")
    Boolean deliveryFlag = false;
    @SerializedName("InRestaurantOrder")
    Boolean inRestaurantOrderFlag = false;
    @SerializedName("QuickOrder")
    Boolean quickOrderFlag = false;
    @SerializedName("CallWaiterAvailable")
    Boolean callWaiterAvailable = false;
    @SerializedName("DisplayCalCount")
    Boolean displayCalCountFlag = false;
    @SerializedName("DisplayNutritionalInfo")
    Boolean displayNutritionalInfoFlag = false;
    @SerializedName("DisplayAllergyInfo")
    Boolean displayAllergyInfoFlag = false;
    @SerializedName("OrdersDelayedByTime")
    String ordersDelayedByTime;
    @SerializedName("DisplayMenuItemDetails")
    Boolean displayMenuItemDetailsFlag = false;
    @SerializedName("DisplayPairings")
    Boolean displayPairingsFlag = false;
    @SerializedName("HasWaiterConsole")
    Boolean hasWaiterConsoleFlag = false;
    @SerializedName("DisplayMenuItemAssets")
    Boolean displayMenuItemAssets = false;
    @SerializedName("POSConnectedFlag")
    Boolean posConnectedFlag = false;
    @SerializedName("ExclusiveLocation")
    Boolean exclusiveLocation = false;
    @SerializedName("PayAtCounter")
    Boolean payAtCounterFlag = false;
    @SerializedName("AdvancedOrderFlag")
    Boolean advanceOrder = false;
    @SerializedName("TimeSlotOrderFlag")
    Boolean timeSlotOrder = false;
    @SerializedName("ScanAndPayOrderFlag")
    Boolean scanAndPayOrderFlag = false;
    @SerializedName("HasProximityBeacons")
    Boolean hasProximityBeacons = false;

    public RestaurantPreference() {

    }

    /**
     * Called only to build EMPTY, and leaves all flags at their false defaults.
     */
    private RestaurantPreference(int id) {
        this.id = id;
    }

    protected RestaurantPreference(Parcel in) {
        id = in.readInt();
        // Boolean fields go through readValue and writeValue rather than bytes, which keeps a null
        // flag null across the round trip instead of failing on unboxing.
        browseOnlyFlag = (Boolean) in.readValue(Boolean.class.getClassLoader());
        takeOutFlag = (Boolean) in.readValue(Boolean.class.getClassLoader());
        deliveryFlag = (Boolean) in.readValue(Boolean.class.getClassLoader());
        inRestaurantOrderFlag = (Boolean) in.readValue(Boolean.class.getClassLoader());
        quickOrderFlag = (Boolean) in.readValue(Boolean.class.getClassLoader());
        callWaiterAvailable = (Boolean) in.readValue(Boolean.class.getClassLoader());
        displayCalCountFlag = (Boolean) in.readValue(Boolean.class.getClassLoader());
        displayNutritionalInfoFlag = (Boolean) in.readValue(Boolean.class.getClassLoader());
        displayAllergyInfoFlag = (Boolean) in.readValue(Boolean.class.getClassLoader());
        // The one String sits between the allergy flag and the menu-item-details flag on both
        // sides. Moving it on one side only shifts every later field.
        ordersDelayedByTime = in.readString();
        displayMenuItemDetailsFlag = (Boolean) in.readValue(Boolean.class.getClassLoader());
        displayPairingsFlag = (Boolean) in.readValue(Boolean.class.getClassLoader());
        hasWaiterConsoleFlag = (Boolean) in.readValue(Boolean.class.getClassLoader());
        displayMenuItemAssets = (Boolean) in.readValue(Boolean.class.getClassLoader());
        posConnectedFlag = (Boolean) in.readValue(Boolean.class.getClassLoader());
        exclusiveLocation = (Boolean) in.readValue(Boolean.class.getClassLoader());
        payAtCounterFlag = (Boolean) in.readValue(Boolean.class.getClassLoader());
        advanceOrder = (Boolean) in.readValue(Boolean.class.getClassLoader());
        timeSlotOrder = (Boolean) in.readValue(Boolean.class.getClassLoader());
        scanAndPayOrderFlag = (Boolean) in.readValue(Boolean.class.getClassLoader());
        hasProximityBeacons = (Boolean) in.readValue(Boolean.class.getClassLoader());
    }

    @Override
    public int hashCode() {
        // Returns the id itself, matching equals. Two preferences with id 7 but different flags
        // hash alike and are equal, so a HashSet keeps only the first one added.
        return id;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof RestaurantPreference) {
            RestaurantPreference pref = (RestaurantPreference) obj;
            return this.id == pref.id;
        }
        // For any object that is not a RestaurantPreference, including null, Object.equals
        // compares identity and therefore returns false.
        return super.equals(obj);
    }

    public int getId() {
        return id;
    }

    public boolean getExclusiveLocationFlag() {
        // This getter and the other boolean-returning getters unbox their field, so they throw
        // NullPointerException if that field holds null.
        return exclusiveLocation;
    }

    public Boolean getTimeSlotOrder() {
        // Returns the boxed value, so callers may get null. The calorie-count, advance-order,
        // proximity-beacon and scan-and-pay getters behave the same way.
        return timeSlotOrder;
    }

    public boolean getBrowseOnlyFlag() {
        return this.browseOnlyFlag;
    }

    public boolean getTakeOutFlag() {
        return this.takeOutFlag;
    }

    public boolean getDeliveryFlag() {
        return this.deliveryFlag;
    }

    public boolean getInRestaurantOrderFlag() {
        return this.inRestaurantOrderFlag;
    }

    public boolean getQuickOrderFlag() {
        return this.quickOrderFlag;
    }

    public boolean getCallWaiterAvailableFlag() {
        return callWaiterAvailable;
    }

    public Boolean getDisplayCalCountFlag() {
        return displayCalCountFlag;
    }

    public boolean getDisplayNutritionalInfoFlag() {
        return this.displayNutritionalInfoFlag;
    }

    public boolean getDisplayAllergyInfoFlag() {
        return this.displayAllergyInfoFlag;
    }

    public boolean getDisplayMenuItemDetailsFlag() {
        return this.displayMenuItemDetailsFlag;
    }

    public boolean getDisplayPairingsFlag() {
        return this.displayPairingsFlag;
    }

    public boolean getHasWaiterConsoleFlag() {
        return hasWaiterConsoleFlag;
    }

    public boolean isDisplayMenuItemAssets() {
        return displayMenuItemAssets;
    }

    public boolean getPOSConnectedFlag() {
        return posConnectedFlag;
    }

    public boolean getPayAtCounterFlag() {
        return payAtCounterFlag;
    }

    public Boolean getAdvanceOrder() {
        return advanceOrder;
    }

    public void setAdvanceOrder(Boolean advanceOrder) {
        // Accepts null, and because getAdvanceOrder returns the boxed value, a null set here is
        // passed straight back to callers.
        this.advanceOrder = advanceOrder;
    }

    public String getOrdersDelayedByTime() {
        return ordersDelayedByTime;
    }

    public Boolean getHasProximityBeacons() {
        return hasProximityBeacons;
    }

    public void setOrdersDelayedByTime(String ordersDelayedByTime) {
        // Stored as given, with no parsing or validation. writeString keeps a null value null in
        // the Parcel.
        this.ordersDelayedByTime = ordersDelayedByTime;
    }

    public Boolean getScanAndPayOrderFlag() {
        return scanAndPayOrderFlag;
    }

    public static final Creator<RestaurantPreference> CREATOR = new Creator<RestaurantPreference>() {
        @Override
        public RestaurantPreference createFromParcel(Parcel in) {
            return new RestaurantPreference(in);
        }

        @Override
        public RestaurantPreference[] newArray(int size) {
            return new RestaurantPreference[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must mirror the Parcel constructor field for field: id first, then twenty Boolean
        // values, with ordersDelayedByTime as the tenth item after id.
        dest.writeInt(id);
        dest.writeValue(browseOnlyFlag);
        dest.writeValue(takeOutFlag);
        dest.writeValue(deliveryFlag);
        dest.writeValue(inRestaurantOrderFlag);
        dest.writeValue(quickOrderFlag);
        dest.writeValue(callWaiterAvailable);
        dest.writeValue(displayCalCountFlag);
        dest.writeValue(displayNutritionalInfoFlag);
        dest.writeValue(displayAllergyInfoFlag);
        dest.writeString(ordersDelayedByTime);
        dest.writeValue(displayMenuItemDetailsFlag);
        dest.writeValue(displayPairingsFlag);
        dest.writeValue(hasWaiterConsoleFlag);
        dest.writeValue(displayMenuItemAssets);
        dest.writeValue(posConnectedFlag);
        dest.writeValue(exclusiveLocation);
        dest.writeValue(payAtCounterFlag);
        dest.writeValue(advanceOrder);
        dest.writeValue(timeSlotOrder);
        dest.writeValue(scanAndPayOrderFlag);
        dest.writeValue(hasProximityBeacons);
    }
}
