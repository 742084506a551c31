/*
 * Carries a sign-in from an external provider as seven strings: provider name, access token, user
 * id, first and last name, email and avatar URL. Gson maps them to JSON keys such as AccessToken
 * and UserID. The Parcel constructor reads them in the same order writeToParcel writes them. The
 * first- and last-name getters and setters work on the fields first and last, which the FirstName
 * and LastName keys fill.
 */
package com.lorlalin.core.core.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OpenProviderAuth implements Parcelable {

    @Expose
    @SerializedName("Provider")
    String provider;
    @Expose
    @SerializedName("AccessToken")
    String accessToken;
    @Expose
    @SerializedName("UserID")
    String userId;
    @Expose
    @SerializedName("FirstName")
    String first;
    @Expose
    @SerializedName("LastName")
    String last;
    @Expose
    @SerializedName("Email")
    String email;

    @Expose
    @SerializedName("AvatarUrl")
    String avatarUrl;

    /**
     * Stores token as the access token. The argument order matches the parcel order, with provider
     * first and avatarUrl last.
     */
    public OpenProviderAuth(String provider, String token, String userId, String firstName, String lastName, String email, String avatarUrl) {
        this.provider = provider;
        this.accessToken = token;
        this.userId = userId;
        this.first = firstName;
        this.last = lastName;
        this.email = email;
        this.avatarUrl = avatarUrl;
    }

    public OpenProviderAuth() {

    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getLastName() {
        return last;
    }

    public void setLastName(String lastName) {
        this.last = lastName;
    }

    public String getFirstName() {
        return first;
    }

    public void setFirstName(String firstName) {
        this.first = firstName;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getProvider() {
        return provider;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    /**
     * Reads the seven strings in the order writeToParcel wrote them, and null strings come back as
     * null.
     */
    public OpenProviderAuth(Parcel src) {
        this.provider = src.readString();
        this.accessToken = src.readString();
        this.userId = src.readString();
        this.first = src.readString();
        this.last = src.readString();
        this.email = src.readString();
        this.avatarUrl = src.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.provider);
        dest.writeString(this.accessToken);
        dest.writeString(this.userId);
        dest.writeString(this.first);
        dest.writeString(this.last);
        dest.writeString(this.email);
        dest.writeString(this.avatarUrl);
    }

    public static final Parcelable.Creator<OpenProviderAuth> CREATOR = new Parcelable.Creator<OpenProviderAuth>() {
        @Override
        public OpenProviderAuth createFromParcel(Parcel source) {
            return new OpenProviderAuth(source);
        }

        @Override
        public OpenProviderAuth[] newArray(int size) {
            return new OpenProviderAuth[size];
        }
    };

    /**
     * Provider names as plain strings. This class never reads them and does not check provider
     * against them.
     */
    public static final String PROVIDER_TW = "Twitter";
    public static final String PROVIDER_FB = "Facebook";
}
