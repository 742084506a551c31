/*
 * Represents a reward earned on a card, read from JSON, and exposes it through the OfferBehaviour
 * methods. Id, name, description, link and dates map onto the reward's own fields. The progress,
 * threshold, type and trigger methods return fixed values: empty strings, 0, or null for type and
 * triggers, and isPromotion returns false. Fields go through writeToParcel and the protected
 * Parcel constructor in one shared order.
 */
package com.lorlalin.core.core.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class CardReward implements Serializable, OfferBehaviour {
	@Expose
	@SerializedName("EarnedDate")
	String earnedDate;
	@Expose
	@SerializedName("ExpireDate")
	String expiredDate;
	@Expose
	@SerializedName("RuleName")
	String ruleName;
	@Expose
	@SerializedName("RuleDescription")
	String ruleDescription;
	@Expose
	@SerializedName("Discount")
	RewardDiscount discount;
	@Expose
	@SerializedName("CardId")
	int cardId;
	@Expose
	@SerializedName("CardNumber")
	String cardNumber;
	@Expose
	@SerializedName("ImageUrl") String imageUrl;

	/**
	 * Sets six of the eight fields; discount and cardNumber stay null.
	 */
	public CardReward(int cardId, String earnedDate, String imageUrl, String ruleDescription, String ruleName, String expiredDate) {
		this.cardId = cardId;
		this.earnedDate = earnedDate;
		this.imageUrl = imageUrl;
		this.ruleDescription = ruleDescription;
		this.ruleName = ruleName;
		this.expiredDate = expiredDate;
	}

	public String getRuleName() {
		return ruleName;
	}

	/**
	 * The offer id is the card id, so two rewards on the same card return the same id.
	 */
	@Override
	public int getId() {
		return cardId;
	}

	public String getRuleDescription() {
		return ruleDescription;
	}

	public RewardDiscount getDiscount() {
		return discount;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	/**
	 * The link reported to OfferBehaviour callers is the image URL.
	 */
	@Override
	public String getLink() {
		return imageUrl;
	}

	@Override
	public String getName() {
		return getRuleName();
	}

	@Override
	public String getDescription() {
		return ruleDescription;
	}

	@Override
	public String getEarnedDateString() {
		return earnedDate;
	}

	@Override
	public String getExpirationDateString() {
		return expiredDate;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public String getProgressCurrentValue() {
		return "";
	}

	@Override
	public String getProgressCurrentThreshold() {
		return "";
	}

	@Override
	public String getProgressStep() {
		return "";
	}

	@Override
	public int getProgressCurrentValuePercent() {
		return 0;
	}

	/**
	 * Callers must handle null here and from getTriggers, unlike the string progress methods,
	 * which return "".
	 */
	@Override
	public String getType() {
		return null;
	}

	@Override
	public List<Triggers> getTriggers() {
		return null;
	}

	@Override
	public String getThresholdType() {
		return "";
	}

	@Override
	public boolean isPromotion() {
		return false;
	}

	/**
	 * Order is cardId, cardNumber and discount, then the five strings; the discount is written
	 * through its own Parcelable code.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.cardId);
		dest.writeString(this.cardNumber);
		dest.writeParcelable(this.discount, flags);
		dest.writeString(this.earnedDate);
		dest.writeString(this.expiredDate);
		dest.writeString(this.imageUrl);
		dest.writeString(this.ruleDescription);
		dest.writeString(this.ruleName);
	}

	/**
	 * Mirrors writeToParcel field for field; RewardDiscount's class loader lets readParcelable
	 * find its creator.
	 */
	protected CardReward(Parcel in) {
		this.cardId = in.readInt();
		this.cardNumber = in.readString();
		this.discount = in.readParcelable(RewardDiscount.class.getClassLoader());
		this.earnedDate = in.readString();
		this.expiredDate = in.readString();
		this.imageUrl = in.readString();
		this.ruleDescription = in.readString();
		this.ruleName = in.readString();
	}

	public static final Parcelable.Creator<CardReward> CREATOR = new Parcelable.Creator<CardReward>() {
		@Override
		public CardReward createFromParcel(Parcel source) {
			return new CardReward(source);
		}

		@Override
		public CardReward[] newArray(int size) {
			return new CardReward[size];
		}
	};
}
