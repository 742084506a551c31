/*
 * Holds the vehicle plate and a second vehicle string for curbside pickup. Gson maps it to and
 * from JSON, and it is carried between Android components as a Parcelable.
 */
package com.lorlalin.core.core.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CurbsidePickupData implements Parcelable{
    @SerializedName("VehiclePlate")
    @Expose
    private String vehiclePlate;
    /**
     * The JSON key here is VehicleMake, so getVehicleColor returns whatever arrives under
     * VehicleMake.
     */
    @SerializedName("VehicleMake")
    @Expose
    private String vehicleColor;

    public CurbsidePickupData(String vehiclePlate, String vehicleColor){
        this.vehiclePlate = vehiclePlate;
        this.vehicleColor = vehicleColor;
    }

    public String getVehiclePlate(){
        return vehiclePlate;
    }

    public String getVehicleColor()
    {
        return vehicleColor;
    }

    /**
     * Reads the plate and then the second string, the same order writeToParcel writes them;
     * swapping either side swaps the two values.
     */
    protected CurbsidePickupData(Parcel in){
        this.vehiclePlate = in.readString();
        this.vehicleColor = in.readString();
    }

    @Override
    public void writeToParcel( Parcel dest, int flags )
    {
        dest.writeString( this.vehiclePlate );
        dest.writeString( this.vehicleColor );
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * Android finds this field by the name CREATOR to rebuild instances; newArray must return an
     * array of the requested size.
     */
    public static final Creator<CurbsidePickupData> CREATOR = new Creator<CurbsidePickupData>()
    {
        @Override
        public CurbsidePickupData createFromParcel( Parcel                source )
        {
            return new CurbsidePickupData( source );
        }

        @Override
        public CurbsidePickupData[] newArray( int size )
        {
            return new CurbsidePickupData[size];
        }
    };
}
