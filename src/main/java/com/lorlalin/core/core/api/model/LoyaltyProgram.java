/*
 * Describes a loyalty program: card holder profile fields and password rule, card number formats,
 * wallet and electronic card options, image link, client app name and a promotions flag, plus the
 * id, name, type and processing mode it inherits from BaseProgram. Gson fills it from JSON through
 * the serialized names, and Java serialization stores it under a fixed version. The Parcel
 * constructor and writeToParcel copy all fields in one shared order. Public setters allow
 * instances to change after they are built.
 */
package com.lorlalin.core.core.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorlalin.core.core.api.model.loyaltyProgram.CardHolderProfileFields;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

public class LoyaltyProgram extends BaseProgram implements Parcelable, Serializable {

    /**
     * Java serialization refuses to read a stored instance whose recorded version differs from
     * this value.
     */
    private static final long serialVersionUID = 2;

    /**
     * Shared placeholder with an empty name. Its setters are public, so a change to it would be
     * seen wherever EMPTY is used.
     */
    public static final LoyaltyProgram EMPTY = new LoyaltyProgram("");

    /**
     * Boolean.FALSE is unboxed to the primitive false, the same value the field would have by
     * default.
     */
    @Expose
    @SerializedName("CardHolderProfilePasswordRequired")
    protected boolean cardHolderProfilePasswordRequired = Boolean.FALSE;

    @Expose
    @SerializedName("DisplayPointsFlag")
    protected boolean displayPointsFlag = Boolean.FALSE;
    @Expose
    @SerializedName("CardNumberFormat")
    protected String cardNumberFormat;
    /**
     * Starts as the immutable empty list, so adding to it throws UnsupportedOperationException
     * while this default is in place; replace the list through setCardNumberFormats instead.
     */
    @Expose
    @SerializedName("CardNumberFormats")
    protected List<String> cardNumberFormats = Collections.emptyList();
    @Expose
    @SerializedName("GetAppleWalletPass")
    protected boolean getAppleWalletPass = Boolean.FALSE;
    @Expose
    @SerializedName("GetElectronicLoyaltyCard")
    protected boolean getElectronicLoyaltyCard = Boolean.FALSE;
    @Expose
    @SerializedName("GetLoyaltyCardAutomatically")
    protected boolean getLoyaltyCardAutomatically = Boolean.FALSE;
    @Expose
    @SerializedName("ImageUrl")
    private String imageLink;
    @Expose
    @SerializedName("ClientAppName")
    protected String clientAppName;
    @Expose
    @SerializedName("SupportPromosFlag")
    private boolean supportPromosFlag;

    /**
     * Sets only the inherited name; other fields keep their initializers, so cardNumberFormats is
     * the empty list rather than null.
     */
    public LoyaltyProgram(String programName) {
        this.programName = programName;
    }

    /**
     * Reads in the same order writeToParcel writes, starting with the inherited profile fields
     * object. Its class loader is passed so the parcel can instantiate it.
     */
    protected LoyaltyProgram(Parcel in) {
        cardHolderProfileFields = in.readParcelable(CardHolderProfileFields.class.getClassLoader());
        cardHolderProfilePasswordRequired = in.readByte() != 0;
        cardNumberFormat = in.readString();
        cardNumberFormats = in.createStringArrayList();
        clientAppName = in.readString();
        displayPointsFlag = in.readByte() != 0;
        getAppleWalletPass = in.readByte() != 0;
        getElectronicLoyaltyCard = in.readByte() != 0;
        getLoyaltyCardAutomatically = in.readByte() != 0;
        imageLink = in.readString();
        programId = in.readInt();
        programName = in.readString();
        programType = in.readString();
        // The promotions flag travels as an int, unlike the byte-sized booleans before it, and any
        // value above zero counts as true.
        supportPromosFlag = in.readInt() > 0;
        processingMode = in.readString();
    }

    public static final Creator<LoyaltyProgram> CREATOR = new Creator<LoyaltyProgram>() {
        @Override
        public LoyaltyProgram createFromParcel(Parcel in) {
            return new LoyaltyProgram(in);
        }

        @Override
        public LoyaltyProgram[] newArray(int size) {
            return new LoyaltyProgram[size];
        }
    };

    public boolean isSupportPromosFlag() {
        return supportPromosFlag;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the profile fields first, passing flags through to the nested parcelable, then
        // each own and inherited field in the order the Parcel constructor reads them.
        dest.writeParcelable(cardHolderProfileFields, flags);
        dest.writeByte((byte) (cardHolderProfilePasswordRequired ? 1 : 0));
        dest.writeString(cardNumberFormat);
        dest.writeStringList(cardNumberFormats);
        dest.writeString(clientAppName);
        dest.writeInt((byte) (displayPointsFlag ? 1 : 0));
        dest.writeByte((byte) (getAppleWalletPass ? 1 : 0));
        dest.writeByte((byte) (getElectronicLoyaltyCard ? 1 : 0));
        dest.writeByte((byte) (getLoyaltyCardAutomatically ? 1 : 0));
        dest.writeString(imageLink);
        dest.writeInt(programId);
        dest.writeString(programName);
        dest.writeString(programType);
        dest.writeInt(supportPromosFlag ? 1 : 0);
        dest.writeString(processingMode);
    }

    /**
     * Returns the inherited field; in this class it is set only by the Parcel constructor and the
     * setter below.
     */
    @Override
    public CardHolderProfileFields getCardHolderProfileFields() {
        return cardHolderProfileFields;
    }

    /**
     * Replaces the profile fields; this value is the first thing writeToParcel writes.
     */
    public void setCardHolderProfileFields(CardHolderProfileFields cardHolderProfileFields) {
        this.cardHolderProfileFields = cardHolderProfileFields;
    }

    public boolean isCardHolderProfilePasswordRequired() {
        return cardHolderProfilePasswordRequired;
    }

    public void setCardHolderProfilePasswordRequired(boolean cardHolderProfilePasswordRequired) {
        this.cardHolderProfilePasswordRequired = cardHolderProfilePasswordRequired;
    }

    public boolean isDisplayPointsFlag() {
        return displayPointsFlag;
    }

    public String getCardNumberFormat() {
        return cardNumberFormat;
    }

    public void setCardNumberFormat(String cardNumberFormat) {
        this.cardNumberFormat = cardNumberFormat;
    }

    public List<String> getCardNumberFormats() {
        return cardNumberFormats;
    }

    /**
     * Stores the given list itself, not a copy, so later changes the caller makes to that list
     * show up here.
     */
    public void setCardNumberFormats(List<String> cardNumberFormats) {
        this.cardNumberFormats = cardNumberFormats;
    }

    public boolean isGetAppleWalletPass() {
        return getAppleWalletPass;
    }

    public void setGetAppleWalletPass(boolean getAppleWalletPass) {
        this.getAppleWalletPass = getAppleWalletPass;
    }

    public boolean isGetElectronicLoyaltyCard() {
        return getElectronicLoyaltyCard;
    }

    public void setGetElectronicLoyaltyCard(boolean getElectronicLoyaltyCard) {
        this.getElectronicLoyaltyCard = getElectronicLoyaltyCard;
    }

    public boolean isGetLoyaltyCardAutomatically() {
        return getLoyaltyCardAutomatically;
    }

    public void setGetLoyaltyCardAutomatically(boolean getLoyaltyCardAutomatically) {
        this.getLoyaltyCardAutomatically = getLoyaltyCardAutomatically;
    }

    public String getImageLink() {
        return imageLink;
    }

    public void setImageLink(String imageLink) {
        this.imageLink = imageLink;
    }

    @Override
    public int getProgramId() {
        return programId;
    }

    public void setProgramId(int programId) {
        this.programId = programId;
    }

    @Override
    public String getProgramName() {
        return programName;
    }

    public void setProgramName(String programName) {
        this.programName = programName;
    }

    public String getProgramType() {
        return programType;
    }

    public void setProgramType(String programType) {
        this.programType = programType;
    }

    public String getClientAppName() {
        return clientAppName;
    }

    public void setClientAppName(String clientAppName) {
        this.clientAppName = clientAppName;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
