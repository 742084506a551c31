/*
 * Carries a card number and a card holder email, written by Gson under camelCase keys and also
 * passed between Android components as a Parcelable. The Parcel constructor reads the two strings
 * in the order writeToParcel writes them, card number first.
 */
package com.lorlalin.core.core.api.requests;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AddLoyaltyCard implements Parcelable {
    public static final Creator<AddLoyaltyCard> CREATOR = new Creator<AddLoyaltyCard>() {
        @Override
        public AddLoyaltyCard createFromParcel(Parcel in) {
            return new AddLoyaltyCard(in);
        }

        @Override
        public AddLoyaltyCard[] newArray(int size) {
            return new AddLoyaltyCard[size];
        }
    };
    @Expose
    @SerializedName("cardNumber")
    private String cardNumber;
    @Expose
    @SerializedName("cardHolderEmail")
    private String cardHolderEmail;

    /**
     * The second argument is stored as cardHolderEmail, so the customer's email goes here.
     */
    public AddLoyaltyCard(String cardNumber, String customerEmail) {
        this.cardNumber = cardNumber;
        this.cardHolderEmail = customerEmail;
    }

    public AddLoyaltyCard(Parcel in) {
        cardNumber = in.readString();
        cardHolderEmail = in.readString();
    }

    /**
     * Only the card number has a getter; the email leaves this object only through serialization
     * or parceling.
     */
    public String getCardNumber() {
        return cardNumber;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cardNumber);
        dest.writeString(cardHolderEmail);
    }
}
