/*
 * Holds an ingredient's name and sequence number from JSON, and passes it as a Parcelable or
 * Serializable. Its fields carry @SerializedName but not @Expose, so a Gson built to exclude
 * fields without @Expose would skip them.
 */
package com.lorlalin.core.core.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Ingredients implements Parcelable, Serializable{

    /**
     * Fixed so that Java-serialized instances stay readable across changes to the class.
     */
    private static final long serialVersionUID = 1L;

    public final static Creator<Ingredients> CREATOR = new Creator<Ingredients>() {
        @SuppressWarnings({
                "unchecked"
        })
        @Override
        public Ingredients createFromParcel(Parcel parcel) {
            return new Ingredients(parcel);
        }

        @Override
        public Ingredients[] newArray(int size) {
            return (new Ingredients[size]);
        }

    };


    @SerializedName("Name")
    String name;

    @SerializedName("Sequence")
    int sequence;


    public Ingredients(String name, int sequence) {
        this.name = name;
        this.sequence = sequence;
    }

    public Ingredients() {
    }

    /**
     * Public, unlike most Parcel constructors in this package. It reads name, then sequence, the
     * same order writeToParcel writes them.
     */
    public Ingredients(Parcel parcel) {
        this.name = parcel.readString();
        this.sequence = parcel.readInt();
    }

    public String getName() {
        return name;
    }

    public int getSequence() {
        return sequence;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {

        parcel.writeString(name);
        parcel.writeInt(sequence);
    }


}
