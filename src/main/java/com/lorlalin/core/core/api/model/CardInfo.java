/*
 * Pairs a card id string with a restaurant id, read from the JSON keys CardId and RestaurantId and
 * passed between Android components as a Parcelable. Both fields are public, so they can also be
 * set directly.
 */
package com.lorlalin.core.core.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CardInfo implements Parcelable {

    @Expose
    @SerializedName("CardId")
    public String cardId;
    @Expose
    @SerializedName("RestaurantId")
    public int restaurantId;

    public CardInfo() {
    }

    public int getRestaurantId() {
        return restaurantId;
    }

    public String getCardId() {
        return cardId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.cardId);
        dest.writeInt(this.restaurantId);
    }

    /**
     * Reads cardId and then restaurantId, the order writeToParcel uses; swapping them would read
     * the string's slot as an int.
     */
    protected CardInfo(Parcel in) {
        this.cardId = in.readString();
        this.restaurantId = in.readInt();
    }

    public static final Parcelable.Creator<CardInfo> CREATOR = new Parcelable.Creator<CardInfo>() {
        @Override
        public CardInfo createFromParcel(Parcel source) {
            return new CardInfo(source);
        }

        @Override
        public CardInfo[] newArray(int size) {
            return new CardInfo[size];
        }
    };
}
