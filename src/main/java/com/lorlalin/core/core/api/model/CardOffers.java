/*
 * Groups what is offered on one card: its id and number, promos, promotions and rewards, as read
 * from JSON and passed on as a Parcelable or through Java serialization. The three lists go
 * through Parcel's generic list methods, so each element must be a type that Parcel can write as a
 * value.
 */
package com.lorlalin.core.core.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CardOffers implements Parcelable, Serializable {
	@Expose
	@SerializedName("CardId") int cardId;
	@Expose
	@SerializedName("CardNumber")String cardNumber;
	@Expose
	@SerializedName("Promos") List<RestaurantDiscount> promos;
	@Expose
	@SerializedName("Promotions") List<Promotions> promotionsArrayList;
	@Expose
	@SerializedName("Rewards") List<CardReward> rewardsArrayList;

	public List<CardReward> getRewardsArrayList() {
		return rewardsArrayList;
	}

	public List<Promotions> getPromotionsArrayList() {
		return promotionsArrayList;
	}

	public int getCardId() {
		return cardId;
	}

	public List<RestaurantDiscount> getPromos() {
		return promos;
	}

	public String getCardNumber() {
		return cardNumber;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.cardId);
		dest.writeString(this.cardNumber);
		// Generic list writes tag each element with its type so that readList can rebuild it; a
		// null list is written as a length of -1.
		dest.writeList(this.promos);
		dest.writeList(this.promotionsArrayList);
		dest.writeList(this.rewardsArrayList);
	}

	protected CardOffers(Parcel in) {
		this.cardId = in.readInt();
		this.cardNumber = in.readString();
		// Each list is created empty before it is read, so a list that was null when written comes
		// back as an empty list rather than null. The class loader of CardOffers is used to find
		// the element classes.
		this.promos = new ArrayList<RestaurantDiscount>();
		in.readList(this.promos, getClass().getClassLoader());
		this.promotionsArrayList = new ArrayList<Promotions>();
		in.readList(this.promotionsArrayList, getClass().getClassLoader());
		this.rewardsArrayList = new ArrayList<CardReward>();
		in.readList(this.rewardsArrayList, getClass().getClassLoader());
	}

	public static final Parcelable.Creator<CardOffers> CREATOR = new Parcelable.Creator<CardOffers>() {
		@Override
		public CardOffers createFromParcel(Parcel source) {
			return new CardOffers(source);
		}

		@Override
		public CardOffers[] newArray(int size) {
			return new CardOffers[size];
		}
	};
}
