/*
 * Request model for adding a card to a customer, with Gson-exposed fields for the default flag,
 * card number and type, holder data and an initial amount. Three constructors cover a numbered
 * card with holder data, a numbered card without it, and an unnumbered card with an initial
 * amount. Fields a constructor skips keep Java defaults (null or 0). The object is Parcelable so
 * it can be passed between Android components.
 */
package com.lorlalin.core.core.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AddCustomerCard implements Parcelable {

    @Expose
    @SerializedName("defaultFlag")
    private boolean defaultFlag;

    @Expose
    @SerializedName("cardNumber")
    private String cardNumber;

    @Expose
    @SerializedName("cardType")
    private String cardType;

    @Expose
    @SerializedName("cardholderData")
    private CardHolderData cardholderData;

    @Expose
    @SerializedName("initialAmount")
    private int initialAmount;

    public String getCardType() {
        return cardType;
    }

    public CardHolderData getCardholderData() {
        return cardholderData;
    }

    /**
     * Leaves initialAmount at 0.
     */
    public AddCustomerCard(boolean defaultFlag, String cardNumber, String cardType, CardHolderData cardholderData) {
        this.defaultFlag = defaultFlag;
        this.cardNumber = cardNumber;
        this.cardType = cardType;
        this.cardholderData = cardholderData;
    }

    /**
     * Leaves cardholderData null and initialAmount at 0.
     */
    public AddCustomerCard(boolean defaultFlag, String cardNumber, String cardType) {
        this.defaultFlag = defaultFlag;
        this.cardNumber = cardNumber;
        this.cardType = cardType;
    }

    /**
     * No card number is taken here, so cardNumber stays null until setCardNumber is called.
     */
    public AddCustomerCard(boolean defaultFlag, String cardType, CardHolderData cardholderData, int initialAmount) {
        this.defaultFlag = defaultFlag;
        this.cardType = cardType;
        this.cardholderData = cardholderData;
        this.initialAmount = initialAmount;
    }


    /**
     * Order must match writeToParcel: flag as int, number, type, holder data via writeValue, then
     * initial amount as int.
     */
    public AddCustomerCard(Parcel data) {
        // Any positive int reads as true; writeToParcel only ever stores 1 or 0.
        defaultFlag = data.readInt() > 0;
        cardNumber = data.readString();
        cardType = data.readString();
        // readValue uses the type tag that writeValue stored, so a null holder written on one side
        // comes back as null; the cast expects a CardHolderData value.
        cardholderData = (CardHolderData) data.readValue(getClass().getClassLoader());
        initialAmount = data.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(defaultFlag ? 1 : 0);
        dest.writeString(cardNumber);
        dest.writeString(cardType);
        // writeValue is used instead of a typed write so that a null holder can be written too.
        dest.writeValue(cardholderData);
        dest.writeInt(initialAmount);
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<AddCustomerCard> CREATOR = new Parcelable.Creator<AddCustomerCard>() {
        public AddCustomerCard createFromParcel(Parcel in) {
            return new AddCustomerCard(in);
        }

        public AddCustomerCard[] newArray(int size) {
            return new AddCustomerCard[size];
        }
    };
}
