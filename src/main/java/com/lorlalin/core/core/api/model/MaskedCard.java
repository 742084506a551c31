/*
 * Holds a card's type, expiry date and masked PAN, mapped from JSON by serialized name, copied
 * through a Parcel and editable through setters.
 */
package com.lorlalin.core.core.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class MaskedCard implements Parcelable {

    @SerializedName("CardType")
    String cardType;
    @SerializedName("ExpDate")
    String expDate;
    @SerializedName("MaskedPan")
    String maskedPan;

    public MaskedCard(String cardType, String expDate, String maskedPan) {
        this.cardType = cardType;
        this.expDate = expDate;
        this.maskedPan = maskedPan;
    }

    public MaskedCard(){
    }

    /**
     * Reads type, expiry date and then masked number, the order writeToParcel uses; the two must
     * stay aligned or the values land in the wrong fields.
     */
    public MaskedCard(Parcel p) {
        cardType = p.readString();
        expDate = p.readString();
        maskedPan = p.readString();
    }

    public static final Creator<MaskedCard> CREATOR = new Creator<MaskedCard>() {
        @Override
        public MaskedCard createFromParcel(Parcel p) { return new MaskedCard(p); }

        @Override
        public MaskedCard[] newArray(int size) { return new MaskedCard[size]; }
    };

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel pc, int type) {
        pc.writeString(cardType);
        pc.writeString(expDate);
        pc.writeString(maskedPan);
    }

    public String getCardType() { return cardType; }

    public void setCardType(String cardType) { this.cardType = cardType; }

    public String getExpDate() { return expDate; }

    public void setExpDate(String expDate) { this.expDate = expDate; }

    public String getMaskedPan() { return maskedPan; }

    public void setMaskedPan(String maskedPan) { this.maskedPan = maskedPan; }
}
