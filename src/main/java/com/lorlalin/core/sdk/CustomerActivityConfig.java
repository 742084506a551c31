package com.lorlalin.core.sdk;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Names an activity by package and class. It can be read by Gson from the keys below or passed
 * through a Parcel.
 */
public class CustomerActivityConfig implements Parcelable{

    /**
     * Package name of the activity
     */
    @SerializedName("packageName")
    private String packageName;

    /**
     * Class name of the activity that we are redirecting to
     */
    @SerializedName("className")
    private String className;

    /**
     * Identification number for the callback
     */
    @SerializedName("callback")
    private Integer callBack;

    /**
     * Constructor to define its variables.
     * @param packageName finds the path and actual location of the activity
     * @param className the name of the activity we are opening
     * @param callBack a unique identifier
     */
    public CustomerActivityConfig(String packageName, String className, int callBack) {
        this.packageName = packageName;
        this.className = className;
        this.callBack = callBack;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getClassName() {
        return className;
    }

    /**
     * Can be null when Gson built the object from JSON without a "callback" key, even though the
     * constructor always sets it.
     */
    public Integer getCallBack() {
        return callBack;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.packageName);
        dest.writeString(this.className);
        // writeValue is used for the boxed callback so that null survives the round trip.
        dest.writeValue(this.callBack);
    }

    /**
     * Must read fields in exactly the order writeToParcel writes them. Reordering either side
     * shifts every later field.
     */
    protected CustomerActivityConfig(Parcel in) {
        this.packageName = in.readString();
        this.className = in.readString();
        this.callBack = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    public static final Parcelable.Creator<CustomerActivityConfig> CREATOR = new Parcelable.Creator<CustomerActivityConfig>() {
        @Override
        public CustomerActivityConfig createFromParcel(Parcel source) {
            return new CustomerActivityConfig(source);
        }

        @Override
        public CustomerActivityConfig[] newArray(int size) {
            return new CustomerActivityConfig[size];
        }
    };
}
