/*
 * Describes one allergy or dietary fact: a code and a name plus a flag marking it as a preference.
 * It is filled either by Gson or by the three-argument constructor.
 */
package com.lorlalin.core.core.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * JSON keys are Code, Name and IsPreference. Parcel order is code, then name, then preference.
 */
public class AllergyFact implements Parcelable, Serializable {
	/**
	 * Fixed id that Java serialization checks when reading objects of this class back.
	 */
	private static final long serialVersionUID = 1;
	
	public AllergyFact(String mCode, String mName, boolean isPreference) {
		super();
		this.mCode = mCode;
		this.mName = mName;
		this.isPreference = isPreference;
	}

	@SerializedName("Code")
	String mCode;

	@SerializedName("Name")
	String mName;

	@SerializedName("IsPreference")
	boolean isPreference;
	/**
	 * Leaves code and name null and isPreference false.
	 */
	public AllergyFact() {
		super();
	}

	public boolean getPreference() {
		return isPreference;
	}
	
	public String getCode() {
		return mCode;
	}
	
	public String getName() {
		return mName;
	}

	/**
	 * Android uses this creator to rebuild instances and arrays from a parcel through the Parcel
	 * constructor.
	 */
	public static final Parcelable.Creator<AllergyFact> CREATOR = new Parcelable.Creator<AllergyFact>() {
		public AllergyFact createFromParcel(Parcel in) {
			return new AllergyFact(in);
		}
		
		public AllergyFact[] newArray(int size) {
			return new AllergyFact[size];
		}
	};
	
	/**
	 * Must read in writeToParcel's order: code first, then name, then preference.
	 */
	public AllergyFact(Parcel data) {
		mCode = data.readString();
		mName = data.readString();
		// Any nonzero byte reads as true; writeToParcel only writes 1 or 0.
		isPreference = data.readByte() != 0;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mCode);
		dest.writeString(mName);
		dest.writeByte((byte) (isPreference ? 1 : 0));
	}
}
