/*
 * Holds a dietary profile, a numeric id plus a list of CustomerFact entries, which Gson maps to
 * the JSON keys Id and Preferences and which a Parcel carries between components. The Parcel
 * constructor reads the id and then the typed list, the order writeToParcel writes them.
 * copyPreferences builds new fact objects, so changes made to the copy leave the profile's own
 * facts unchanged.
 */
package com.lorlalin.core.core.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/** Customer's food and health related restrictions. */
public class CustomerDietaryProfile implements Parcelable {
    /** JSON element Id */
    @Expose                 @SerializedName("Id")
    int id;
    /** List of customer restriction or allergies */
    @Expose                 @SerializedName("Preferences")
    List<CustomerFact> preferences = new ArrayList<>();

    /** Default constructor */
    public CustomerDietaryProfile() {
    }
    
    /** Create an instance of {@link CustomerDietaryProfile} from parcel, created in {@link #writeToParcel(Parcel, int)}.  */
    public CustomerDietaryProfile(Parcel in) {
        id = in.readInt();
        // readTypedList fills the list it is given, so a list must exist before the call; each
        // entry is rebuilt through CustomerFact.CREATOR.
        preferences = new ArrayList<>();
        in.readTypedList(preferences, CustomerFact.CREATOR);
    }

    /** See {@link #preferences} */
    public List<CustomerFact> getPreferences() {
        return preferences;
    }
    
    /** Returns a copy of {@link #preferences} with copied facts */
    public List<CustomerFact> copyPreferences() {
    	// Sized to the current count and filled with new facts carrying all four values. If
    	// preferences is null, the size call throws. Example: setting value to false on a copied
    	// fact leaves the original still true.
    	List<CustomerFact> l = new ArrayList<>(preferences.size());
    	
    	for (CustomerFact customerFact : preferences) {
    		CustomerFact fact = new CustomerFact();
    		fact.name = customerFact.name;
    		fact.value = customerFact.value;
            fact.code = customerFact.code;
            fact.id = customerFact.id;
    		l.add(fact);
    	}
    	
    	return l;
    }

    /** See {@link #preferences} */
    public void setPreferences(List<CustomerFact> preferences) {
        // Keeps the passed list itself, so later changes to that list show up in the profile.
        this.preferences = preferences;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must stay id first and list second, to match the Parcel constructor.
        dest.writeInt(id);
        dest.writeTypedList(preferences);
    }

    public static final Parcelable.Creator<CustomerDietaryProfile> CREATOR = new Parcelable.Creator<CustomerDietaryProfile>() {
        public CustomerDietaryProfile createFromParcel(Parcel source) {
            return new CustomerDietaryProfile(source);
        }

        public CustomerDietaryProfile[] newArray(int size) {
            return new CustomerDietaryProfile[size];
        }
    };
}
