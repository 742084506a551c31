/*
 * Request body that pairs a loyalty card number with cardholder data. Gson writes it under the
 * lowercase keys cardNumber and cardholderData, and it is Parcelable so it can be passed between
 * Android components.
 */
package com.lorlalin.core.core.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class UpdateLoyaltyCardRequest implements Parcelable {

    @Expose
    @SerializedName("cardNumber")
    private String cardNumber;

    @Expose
    @SerializedName("cardholderData")
    private CardHolderData cardHolderData;

    public String getCardNumber() {
        return cardNumber;
    }

    public UpdateLoyaltyCardRequest(String cardNumber, CardHolderData cardHolderData) {
        this.cardNumber = cardNumber;
        this.cardHolderData = cardHolderData;
    }

    /**
     * Reads the number, then the holder data through readValue, mirroring writeToParcel. readValue
     * relies on the type tag that writeValue stored, and the cast assumes a CardHolderData was
     * written.
     */
    public UpdateLoyaltyCardRequest(Parcel in) {
        cardNumber = in.readString();
        cardHolderData = (CardHolderData) in.readValue(getClass().getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cardNumber);
        // writeValue picks its encoding from the runtime type and also accepts null, which
        // readValue returns as null.
        dest.writeValue(cardHolderData);
    }

    public static final Creator<UpdateLoyaltyCardRequest> CREATOR
            = new Creator<UpdateLoyaltyCardRequest>() {
        public UpdateLoyaltyCardRequest createFromParcel(Parcel in) {
            return new UpdateLoyaltyCardRequest(in);
        }

        public UpdateLoyaltyCardRequest[] newArray(int s) {
            return new UpdateLoyaltyCardRequest[s];
        }
    };
}
