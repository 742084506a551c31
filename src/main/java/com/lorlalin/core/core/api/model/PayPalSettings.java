/*
 * Holds PayPal client settings read from JSON: client id, mode, OAuth scope and three URLs, all as
 * strings with getters only. Only a protected Parcel constructor exists, so code outside the
 * package and subclasses obtains instances from a deserializer such as Gson or through CREATOR.
 */
package com.lorlalin.core.core.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PayPalSettings implements Serializable, Parcelable
{
    @SerializedName("ClientId")
    String clientId;
    @SerializedName("Mode")
    String mode;
    @SerializedName("OAuthScope")
    String oAuthScope;
    @SerializedName("PrivacyPolicyUrl")
    String privacyPolicyUrl;
    @SerializedName("ReturnUrl")
    String returnUrl;
    @SerializedName("UserAgreementUrl")
    String userAgreementUrl;

    public String getClientId()
    {
        return clientId;
    }

    public String getMode()
    {
        return mode;
    }

    public String getoAuthScope()
    {
        return oAuthScope;
    }

    public String getPrivacyPolicyUrl()
    {
        return privacyPolicyUrl;
    }

    public String getReturnUrl()
    {
        return returnUrl;
    }

    public String getUserAgreementUrl()
    {
        return userAgreementUrl;
    }

    /**
     * Static accessor that returns the same object as the public CREATOR field.
     */
    public static Parcelable.Creator<PayPalSettings> getCREATOR() {
        return CREATOR;
    }

    /**
     * Reads the six strings in the order writeToParcel writes them; a null string comes back as
     * null.
     */
    protected PayPalSettings(Parcel in) {
        clientId = in.readString();
        mode = in.readString();
        oAuthScope = in.readString();
        privacyPolicyUrl = in.readString();
        returnUrl = in.readString();
        userAgreementUrl = in.readString();
    }

    public static final Parcelable.Creator<PayPalSettings> CREATOR = new Parcelable.Creator<PayPalSettings>() {
        @Override
        public PayPalSettings createFromParcel(Parcel in) {
            return new PayPalSettings(in);
        }

        @Override
        public PayPalSettings[] newArray(int size) {
            return new PayPalSettings[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This sequence of writes is the parcel format; keep it identical to the reads in the Parcel
     * constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(clientId);
        dest.writeString(mode);
        dest.writeString(oAuthScope);
        dest.writeString(privacyPolicyUrl);
        dest.writeString(returnUrl);
        dest.writeString(userAgreementUrl);
    }
}
