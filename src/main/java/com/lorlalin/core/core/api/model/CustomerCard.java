package com.lorlalin.core.core.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

/** Representation of customer's card information */
public class CustomerCard implements Serializable, Parcelable {
	
	/**
	 * Fixed so Java-serialized instances stay readable while the class shape stays compatible.
	 */
	private static final long serialVersionUID = 1L;
    /** JSON element {@value} */
    static final String JSON_CARD_ID = "Id";
    /** JSON element {@value} */
    static final String JSON_CARD_TYPE = "CardType";
    /** JSON element {@value} */
    static final String JSON_EXPIRATION_DATE = "ExpirationDate";
    /** JSON element {@value} */
    static final String JSON_CARD_NUMBER = "Number";
    /** JSON element {@value} */
    static final String JSON_RESTAURANT_ID = "RestaurantId";
    /** JSON element {@value} */
    static final String JSON_RESTAURANT_NAME = "RestaurantName";
    /** JSON element {@value} */
    static final String JSON_DEFAULT_FLAG = "DefaultCardFlag";
    /** JSON element {@value} */
    static final String JSON_CARD_HOLDER_DATA = "CardHolderData";
    /** JSON element {@value} */
    static final String JSON_CLIENT_APP_NAME = "ClientAppName";
    /** JSON element {@value} */
    static final String JSON_PAYMENT_PROGRAM = "PaymentCardProgram";
    /** JSON element {@value} */
    static final String JSON_PAYMENT_CARD_BALANCE = "PaymentCardBalance";
    /** JSON element {@value} */
    static final String JSON_REQUIRE_SIGNUP = "RequireSignup";
    /** JSON element {@value} */
    static final String JSON_EXTERNALID = "ExternalId";
    
    /** JSON element {@value} */
    static final String JSON_AUTO_RELOAD_SETTINGS = "AutoReloadSettings";

    /** Not serialized */
    private transient boolean notLatestData;
    
    public boolean isNotLatestData() {
		return notLatestData;
	}

	public void setNotLatestData(boolean notLatestData) {
		this.notLatestData = notLatestData;
	}
    
    /** Contains card's token */
    @Expose @SerializedName(JSON_CARD_ID)
    String cardId;
    @Expose @SerializedName(JSON_EXPIRATION_DATE)
    String expirationDate;
    /** Full card number */
    @Expose @SerializedName(JSON_CARD_NUMBER)
    String number;
    /** Card's type */
    @Expose @SerializedName(JSON_CARD_TYPE)
    String cardType;
    @Expose @SerializedName(JSON_RESTAURANT_ID)
    int restaurantId;
    @Expose @SerializedName(JSON_RESTAURANT_NAME)
    String restaurantName;
    @Expose @SerializedName(JSON_CARD_HOLDER_DATA)
    CardHolderData cardHolderData;
    /** A flag which indicate is this the default card or not */
    @Expose @SerializedName(JSON_DEFAULT_FLAG)
    boolean defaultCardFlag = Boolean.FALSE;
    @Expose @SerializedName(JSON_CLIENT_APP_NAME)
    String clientAppName;
    @Expose @SerializedName(JSON_PAYMENT_PROGRAM)
    PaymentCardProgram paymentCardProgram;
    @Expose @SerializedName(JSON_AUTO_RELOAD_SETTINGS)
    AutoReloadSettings autoReloadSettings;
    /** This field represent balance on the gift card */
    @Expose @SerializedName(JSON_PAYMENT_CARD_BALANCE)
    PaymentCardBalance paymentCardBalance;
    @Expose @SerializedName(JSON_REQUIRE_SIGNUP)
    boolean requireSignUp;
    @Expose @SerializedName(JSON_EXTERNALID)
    String externalId;
    

	public boolean isRequireSignUp() {
		return requireSignUp;
	}

	public CustomerCard() {
	}

	/** @param cardId - card token for the service */
	public void setCardId(String cardId) {
		this.cardId = cardId;
	}

	/** If null returns {@link PaymentCardBalance#EMPTY} */
	public PaymentCardBalance getPaymentCardBalance() {
		if (paymentCardBalance == null) {
			return PaymentCardBalance.EMPTY;
		}
		
		return paymentCardBalance;
	}

	/**
	 * @param paymentCardBalance
	 *            the paymentCardBalance to set
	 */
	public void setPaymentCardBalance(PaymentCardBalance paymentCardBalance) {
		this.paymentCardBalance = paymentCardBalance;
	}

	/**
	 * Is this card should be shown as default on all screens where such option
	 * applicable
	 */
	public boolean getDefaultCardFlag() {
		return defaultCardFlag;
	}

	/**
	 * @param defaultCardFlag
	 *            the defaultCardFlag to set
	 */
	public void setDefaultCardFlag(boolean defaultCardFlag) {
		this.defaultCardFlag = defaultCardFlag;
	}

	/**
	 * @param paymentCardProgram
	 *            the paymentCardProgram to set
	 */
	public void setPaymentCardProgram(PaymentCardProgram paymentCardProgram) {
		this.paymentCardProgram = paymentCardProgram;
	}

	/** Returns card token */
	public String getCardId() {
		return cardId;
	}

	/** Returns card externalId */
	public String getExternalId() {
		return externalId;
	}

	/**
	 * @param cardType
	 *            the cardType to set
	 */
	public void setCardType(String cardType) {
		this.cardType = cardType;
	}

	public String getCardType() {
		return cardType;
	}

	public String getExpirationDate() {
		return expirationDate;
	}

	public String getNumber() {
		return number;
	}

	public int getRestaurantId() {
		return restaurantId;
	}

	public String getRestaurantName() {
		return restaurantName;
	}

	public String getClientAppName() {
		return clientAppName;
	}

	public PaymentCardProgram getPaymentCardProgram() {
		return paymentCardProgram;
	}

	public CardHolderData getCardHolderData() {
		return cardHolderData;
	}

	public void setCardNumber(String number) {
		this.number = number;
	}

	/**
	 * Sets the autoReloadSettings.<br><br>
	 * If null this means AutoReloadSettings is disabled.<br>
	 * If not null, this means AutoReloadSettings is enabled and object represents the settings.
	 */
	public void setAutoReloadSettings(AutoReloadSettings autoReloadSettings) {
		this.autoReloadSettings = autoReloadSettings;
	}
	
	/**
	 * Gets the autoReloadSettings.<br><br>
	 * If null this means AutoReloadSettings is disabled.<br>
	 * If not null, this means AutoReloadSettings is enabled and object represents the settings.
	 */
	public AutoReloadSettings getAutoReloadSettings() {
		return autoReloadSettings;
	}

	/**
	 * The hash leaves out requireSignUp, externalId and notLatestData, so cards that differ only
	 * in those fields hash the same.
	 */
	@Override
	public int hashCode() {
		return Objects.hash(cardId, cardType, expirationDate, number,
				restaurantId, restaurantName, defaultCardFlag, cardHolderData,
				clientAppName, paymentCardProgram, autoReloadSettings, paymentCardBalance);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The write order must match CustomerCard(Parcel) exactly, because Parcel fields are
	 * positional. Add any new field at the same position in both methods.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.cardId);
		dest.writeString(this.cardType);
		dest.writeString(this.expirationDate);
		dest.writeString(this.number);
		dest.writeInt(this.restaurantId);
		dest.writeString(this.restaurantName);
		// A boolean goes in as one byte, 1 for true and 0 for false.
		dest.writeByte(this.defaultCardFlag ? (byte) 1 : (byte) 0);
		dest.writeParcelable(this.cardHolderData, flags);
		dest.writeString(this.clientAppName);
		dest.writeParcelable(this.paymentCardProgram, flags);
		dest.writeParcelable(this.autoReloadSettings, flags);
		dest.writeParcelable(this.paymentCardBalance, flags);
		dest.writeByte(this.requireSignUp ? (byte) 1 : (byte) 0);
		dest.writeString(this.externalId);
	}

	/**
	 * Reads in the same order writeToParcel writes. Any non-zero byte reads back as true.
	 */
	protected CustomerCard(Parcel in) {
		this.cardId = in.readString();
		this.cardType = in.readString();
		this.expirationDate = in.readString();
		this.number = in.readString();
		this.restaurantId = in.readInt();
		this.restaurantName = in.readString();
		this.defaultCardFlag = in.readByte() != 0;
		this.cardHolderData = in.readParcelable(CardHolderData.class.getClassLoader());
		this.clientAppName = in.readString();
		this.paymentCardProgram = in.readParcelable(PaymentCardProgram.class.getClassLoader());
		this.autoReloadSettings = in.readParcelable(AutoReloadSettings.class.getClassLoader());
        this.paymentCardBalance = in.readParcelable(PaymentCardBalance.class.getClassLoader());
		this.requireSignUp = in.readByte() != 0;
		this.externalId = in.readString();
	}

	public static final Parcelable.Creator<CustomerCard> CREATOR = new Parcelable.Creator<CustomerCard>() {
		public CustomerCard createFromParcel(Parcel source) {
            return new CustomerCard(source);
        }

		public CustomerCard[] newArray(int size) {
            return new CustomerCard[size];
        }
	};
	
	/** Does this card's program allow user to reload gift card balance */
    public boolean isReloadAvailable() {
        
        if (getPaymentCardProgram() == null) {
            return false;
        }
        List<PaymentCardAction> list = getPaymentCardProgram().getPaymentCardActions();
        if (list != null) {
        	
            for (PaymentCardAction paymentCardAction : list) {
                if (paymentCardAction.actionName.equals("RELOAD")) {
                    return true;
                }
            }
        }
        return false;
    }
	
}
