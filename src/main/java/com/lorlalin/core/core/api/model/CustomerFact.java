package com.lorlalin.core.core.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/** Customer restriction or allergy */
public class CustomerFact implements Parcelable {
    /** JSON element Name */
    @Expose                 @SerializedName("Name")
    String name;
    /** JSON element Code */
    @Expose                 @SerializedName("Code")
    String code;
    /** The flag, indicated is such fact's {@link #code code} applied to the user or not */
    @Expose                 @SerializedName("Value")
    boolean value;
    
    /** JSON element AllergyId */
    @Expose                 @SerializedName("AllergyId")
    int id;

    /** Default constructor */
    public CustomerFact() {
    }

    /** Create an instance of {@link CustomerFact} from parcel, created in {@link #writeToParcel(Parcel, int)}. */
    private CustomerFact(Parcel in) {
        
    	// Field order must match writeToParcel: id, code, name, then value as an int.
    	id 		= in.readInt();
        code 	= in.readString();
        name 	= in.readString();

        int i 	= in.readInt();
        // Only a positive int reads as true, and writeToParcel only ever writes 1 or 0.
        value 	= i > 0 ? true : false;
    }

    /** See {@link #code} */
    public String getCode() {
        return code;
    }
    
	/** See {@link #name} */
    public String getName() {
        return name;
    }
    
    /** See {@link #value} */
    public boolean getValue() {
        return value;
    }

    /** See {@link #value} */
    public void setValue(boolean value) {
        this.value = value;
    }
    
    /** Allergy ID on server side */
    public int getId() {
        return id;
    }
    
    /** @param id Allergy ID on server side */
    public void setId(int id) {
        this.id = id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    	
        dest.writeInt(id);
        dest.writeString(code);
        dest.writeString(name);
        // Value goes in as an int, 1 for true and 0 for false, to match the reader.
        int i = value ? 1 : 0;
        dest.writeInt(i);
    }

    public static final Parcelable.Creator<CustomerFact> CREATOR = new Parcelable.Creator<CustomerFact>() {
        public CustomerFact createFromParcel(Parcel in) {
            return new CustomerFact(in);
        }

        public CustomerFact[] newArray(int size) {
            return new CustomerFact[size];
        }
    };
}
