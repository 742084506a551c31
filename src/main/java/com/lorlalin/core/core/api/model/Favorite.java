/*
 * Records whether one restaurant, given by id, is marked as a favorite. It is read from JSON by
 * Gson, passed as a Parcel, or serialized. isFavoriteFlag and getFavoriteFlag return the same
 * field.
 */
package com.lorlalin.core.core.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Favorite implements Parcelable, Serializable {

    @SerializedName("RestaurantId") int restaurantId;
    @SerializedName("FavoriteFlag") boolean favoriteFlag;

    public int getRestaurantId() {
        return restaurantId;
    }

    public void setRestaurantId(int restaurantId) {
        this.restaurantId = restaurantId;
    }

    public boolean isFavoriteFlag() {
        return favoriteFlag;
    }


    /**
     * Reads the flag first and then the id, mirroring writeToParcel. Any positive int counts as
     * true; zero or a negative value counts as false.
     */
    protected Favorite(Parcel src) {
        this.favoriteFlag = src.readInt() > 0;
        this.restaurantId = src.readInt();
    }

    public Favorite(int restaurantId, boolean favoriteFlag){
        this.favoriteFlag = favoriteFlag;
        this.restaurantId = restaurantId;
    }


    public boolean getFavoriteFlag() {
        return favoriteFlag;
    }

    public void setFavoriteFlag(boolean favoriteFlag) {
        this.favoriteFlag = favoriteFlag;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the flag as an int, 1 or 0, ahead of the id.
        dest.writeInt(favoriteFlag?1:0);
        dest.writeInt(restaurantId);

    }


    public static final Creator<Favorite> CREATOR = new Creator<Favorite>() {
        @Override
        public Favorite createFromParcel(Parcel source) {
            return new Favorite(source);
        }

        @Override
        public Favorite[] newArray(int size) {
            return new Favorite[size];
        }
    };
}
