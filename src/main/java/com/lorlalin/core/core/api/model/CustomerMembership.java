/*
 * Holds a membership code together with its id and restaurant id, read from the JSON keys Id,
 * MembershipCode and RestaurantId and carried through a Parcel. copy overwrites an existing
 * instance in place instead of creating a new one.
 */
package com.lorlalin.core.core.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CustomerMembership implements Parcelable {
	
    /** JSON element Id */
    @Expose 				@SerializedName("Id")
    int id;

    /** JSON element MembershipCode */
    @Expose					@SerializedName("MembershipCode")
    String membershipCode;
    
    /** JSON element RestaurantId */
    @Expose					@SerializedName("RestaurantId")
    int restaurantId;
    
	public CustomerMembership() {
	
	}
	
	/**
	 * Reads an int, a string and an int in the order writeToParcel writes them; CREATOR calls
	 * this.
	 */
	public CustomerMembership(Parcel in) {
		id 				= in.readInt();
		membershipCode 	= in.readString();
		restaurantId 	= in.readInt();
	}

	/** See {@link #id} */
	public int getId() {
		return id;
	}

	/** See {@link #membershipCode} */
	public String getMembershipCode() {
		return membershipCode;
	}
    
    /** Fill this object from passed one */
    public void copy(CustomerMembership o) {
    	// Overwrites all three fields from o in place, so every holder of this reference sees the
    	// new values; o must be non-null. The code string is shared rather than duplicated, which
    	// is harmless because Java strings are immutable.
    	id 				= o.id;
    	membershipCode 	= o.membershipCode;
    	restaurantId 	= o.restaurantId;
    }

	/** See {@link #restaurantId} */
	public int getRestaurantId() {
		return restaurantId;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
		// The order id, code, restaurant id must match the Parcel constructor, since the two ints
		// are read back by position alone.
		dest.writeInt		(id);
		dest.writeString	(membershipCode);
		dest.writeInt		(restaurantId);
		
	}
	
    public static final Parcelable.Creator<CustomerMembership> CREATOR = new Parcelable.Creator<CustomerMembership>() {
        public CustomerMembership createFromParcel(Parcel source) {
            return new CustomerMembership(source);
        }

        public CustomerMembership[] newArray(int size) {
            return new CustomerMembership[size];
        }
    };
}
