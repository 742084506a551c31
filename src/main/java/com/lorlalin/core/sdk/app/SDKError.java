/*
 * Pairs integer error codes with message strings and carries one code and message across Android
 * components as a Parcelable. The public constants number ten code and message pairs from 1 to 10.
 * Callers usually build an instance from a matching pair. An instance is written with
 * writeToParcel and rebuilt through CREATOR, which calls the protected Parcel constructor. That
 * constructor reads the fields in the same order they were written.
 */
package com.lorlalin.core.sdk.app;

import android.os.Parcel;
import android.os.Parcelable;

public class SDKError implements Parcelable {
    /**
     * Each code constant is followed by its message constant, but nothing in this class ties the
     * two together, so a mismatched pair can be passed to the constructor.
     */
    public static final int MGN_ERROR_CODE_INCORRECT_CREDENTIALS_CODE = 1;
    public static final String MGN_ERROR_CODE_INCORRECT_CREDENTIALS_MSG= "Incorrect credentials";
    public static final int MGN_ERROR_CODE_SERVER_CODE = 2;
    public static final String MGN_ERROR_CODE_SERVER_MSG= "Server returned an error";
    public static final int MGN_ERROR_CODE_NETWORK_CODE = 3;
    public static final String MGN_ERROR_CODE_NETWORK_MSG= "No network";
    public static final int MGN_ERROR_CODE_INVALID_SESSION_CODE = 4;
    public static final String MGN_ERROR_CODE_INVALID_SESSION_MSG= "Invalid session";
    public static final int MGN_ERROR_CODE_PERMISSIONS_NOT_GRANTED_CODE = 5;
    public static final String MGN_ERROR_CODE_PERMISSIONS_NOT_GRANTED= "Permissions not granted";
    public static final int MGN_ERROR_CODE_ERROR_DOMAIN_CODE = 6;
    public static final String MGN_ERROR_CODE_ERROR_DOMAIN= "Error domain";
    public static final int MGN_ERROR_CODE_CODE_SDK_NOT_INITIALIZED = 7;
    public static final String MGN_ERROR_CODE_SDK_NOT_INITIALIZED= "Zenbelio SDK not initialized";
    public static final int MGN_ERROR_CODE_INVALID_EXCHANGE_ORDER_CODE = 8;
    public static final String MGN_ERROR_CODE_INVALID_EXCHANGE_ORDER= "Placed order is invalid";
    public static final int MGN_ERROR_CODE_INVALID_EXCHANGE_PLACED_ORDER_INFO_CODE = 9;
    public static final String MGN_ERROR_CODE_INVALID_EXCHANGE_PLACED_ORDER_INFO_MSG= "Order data is invalid";
    public static final int MGN_ERROR_CODE_INVALID_REQUEST_DATA = 10;
    public static final String MGN_ERROR_MSG_INVALID_REQUEST_DATA = "Invalid Request Data";


    private int mCode;
    private String mErrorMessage;

    /**
     * Stores both values as given, with no check that the code is one of the constants or that the
     * message is non-null.
     */
    public SDKError(int errorCode, String errorMessage) {
        mCode = errorCode;
        mErrorMessage = errorMessage;
    }


    public int getCode() {
        return mCode;
    }

    public String getMessage() {
        return mErrorMessage;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The code is written before the message, and the Parcel constructor must read them in
        // this same order or the fields will be garbled.
        dest.writeInt(mCode);
        dest.writeString(mErrorMessage);
    }



    @Override
    public int describeContents() {
        // Returns 0 because the parcel carries only an int and a string, and no file descriptors.
        return 0;
    }

    /**
     * Android looks up this static CREATOR field by name to unparcel the class, and
     * createFromParcel delegates to the protected constructor.
     */
    public static final Creator<SDKError> CREATOR = new Creator<SDKError>() {
        @Override
        public SDKError createFromParcel(Parcel in) {
            return new SDKError(in);
        }

        @Override
        public SDKError[] newArray(int size) {
            return new SDKError[size];
        }
    };

    /**
     * Reads the int, then the string, mirroring writeToParcel; a null message written there comes
     * back as null.
     */
    protected SDKError(Parcel in) {
        mCode = in.readInt();
        mErrorMessage = in.readString();
    }
}
