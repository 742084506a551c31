/*
 * Holds one badge record read from JSON by Gson under the keys Name, Label and Sequence, and
 * passed between Android components either as a Parcelable or through Java serialization.
 * writeToParcel and the Parcel constructor must keep the same field order.
 */
package com.lorlalin.core.core.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Badge implements Serializable, Parcelable {

	/**
	 * Explicit serialization version; changing it makes previously serialized Badge streams fail
	 * to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	@SerializedName("Name") String name;
	@SerializedName("Label") String label;
	@SerializedName("Sequence") int sequence;

	public Badge(String name, String label, int sequence) {
		this.name = name;
		this.label = label;
		this.sequence = sequence;
	}

	/**
	 * No-argument constructor leaves name and label null and sequence 0, which is what stays when
	 * a JSON key is absent.
	 */
	public Badge() {}

	public int getSequence() {

		return sequence;
	}

	public String getName() {
		return name;
	}

	public String getLabel() {
		return label;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.name);
		dest.writeString(this.label);
		dest.writeInt(this.sequence);
	}

	/**
	 * Reads name, label and sequence in exactly the order writeToParcel wrote them; a mismatch
	 * would shift every later field.
	 */
	protected Badge(Parcel in) {
		this.name = in.readString();
		this.label = in.readString();
		this.sequence = in.readInt();
	}

	public static final Parcelable.Creator<Badge> CREATOR = new Parcelable.Creator<Badge>() {
		@Override
		public Badge createFromParcel(Parcel source) {
			return new Badge(source);
		}

		@Override
		public Badge[] newArray(int size) {
			return new Badge[size];
		}
	};
}
