/*
 * Allergy profile made of an id and a list of CustomerFact preferences, filled by Gson and
 * parcelled as a typed list. getPreferences and setPreferences hand out and store the live list.
 * copyPreferences builds new fact objects that callers can edit without changing the profile.
 */
package com.lorlalin.core.core.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class CustomerAllergyProfile implements Parcelable {
    @SerializedName( "Id" )
    @Expose
    int id;

    @SerializedName( "Preferences" )
    @Expose
    List<CustomerFact> preferences = new ArrayList<>();

    public CustomerAllergyProfile(){

    }
    /**
     * Reads id and then the typed list, matching writeToParcel. readTypedList fills the list
     * passed in, so the list is created first.
     */
    public CustomerAllergyProfile(Parcel in){
        id = in.readInt();
        preferences = new ArrayList< CustomerFact >();
        in.readTypedList( preferences, CustomerFact.CREATOR );
    }

    public List< CustomerFact > getPreferences()
    {
        return preferences;
    }

    public  List<CustomerFact> copyPreferences()
    {
        // Copies only name, value, code and id into each new fact; any other CustomerFact state
        // starts at its default. A null preferences list throws here at size().
        List<CustomerFact> customerFactList = new ArrayList<>(preferences.size());
        for (CustomerFact f:preferences) {
            CustomerFact factCopy = new CustomerFact();
            factCopy.name = f.name;
            factCopy.value = f.value;
            factCopy.code = f.code;
            factCopy.id = f.id;
            customerFactList.add(factCopy);
        }
        return customerFactList;
    }

    /**
     * Stores the caller's list itself, so later changes through either reference affect the other.
     */
    public void setPreferences( List< CustomerFact > preferences )
    {
        this.preferences = preferences;
    }

    public int getId()
    {
        return id;
    }

    public void setId( int id )
    {
        this.id = id;
    }


    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel( Parcel dest, int flags )
    {
        dest.writeInt( id );
        dest.writeTypedList( preferences );
    }
    public static final Parcelable.Creator< CustomerAllergyProfile > CREATOR = new Parcelable
            .Creator< CustomerAllergyProfile >()
    {
        public CustomerAllergyProfile createFromParcel( Parcel in )
        {
            return new CustomerAllergyProfile( in );
        }

        public CustomerAllergyProfile[] newArray( int size )
        {
            return new CustomerAllergyProfile[size];
        }
    };
}
