/*
 * Describes a loyalty-and-gift program as received in JSON: card number formats, wallet and
 * electronic card options, a minimum amount and several display flags, on top of the id, name,
 * type and processing mode inherited from BaseProgram. Gson fills the fields through their
 * serialized names. The Parcel constructor and writeToParcel copy every field, inherited ones
 * included, in one shared order. Booleans travel as single bytes, 1 or 0.
 */
package com.lorlalin.core.core.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class LoyaltyAndGiftProgram extends BaseProgram implements Serializable, Parcelable {

    /**
     * Shared placeholder with an empty program name and every other field at its default: false,
     * null, or 0.0 for minAmount. Because it is a single static instance, any change to its fields
     * would be seen everywhere it is used.
     */
    public static final LoyaltyAndGiftProgram EMPTY = new LoyaltyAndGiftProgram("");

    @Expose
    @SerializedName("CardHolderProfilePasswordRequired")
    boolean cardHolderProfilePasswordRequired;
    @Expose
    @SerializedName("CardNumberFormat")
    String cardNumberFormat;
    @Expose
    @SerializedName("CardNumberFormats")
    List<String> cardNumberFormats;
    @Expose
    @SerializedName("ClientAppName")
    String clientAppName;
    @Expose
    @SerializedName("DisplayPointsFlag")
    boolean displayPointsFlag;
    @Expose
    @SerializedName("GetAppleWalletPass")
    boolean getAppleWalletPass;
    @Expose
    @SerializedName("GetElectronicLoyaltyCard")
    boolean getElectronicLoyaltyCard;
    @Expose
    @SerializedName("GetLoyaltyCardAutomatically")
    boolean getLoyaltyCardAutomatically;
    @Expose
    @SerializedName("ImageUrl")
    String imageLink;
    @Expose
    @SerializedName("MinAmount")
    double minAmount;
    @Expose
    @SerializedName("SingleLoyaltyCardFlag")
    boolean singleLoyaltyCardFlag;
    @Expose
    @SerializedName("SupportBarcodesFlag")
    boolean supportBarcodesFlag;

    /**
     * Sets only the inherited program name; all other fields keep their Java defaults.
     */
    public LoyaltyAndGiftProgram(String programName) { this.programName = programName; }

    /**
     * Field reads must follow writeToParcel exactly, since a Parcel holds values by position with
     * no names. Adding a field on one side only shifts every later value; for example, a new
     * boolean written after minAmount but not read would be read back as programId.
     */
    protected LoyaltyAndGiftProgram(Parcel in) {
        // A byte is restored as true for any nonzero value, matching the 1 written for true.
        this.cardHolderProfilePasswordRequired = in.readByte() != 0;
        this.cardNumberFormat = in.readString();
        this.cardNumberFormats = in.createStringArrayList();
        this.clientAppName = in.readString();
        this.displayPointsFlag = in.readByte() != 0;
        this.getAppleWalletPass = in.readByte() != 0;
        this.getElectronicLoyaltyCard = in.readByte() != 0;
        this.getLoyaltyCardAutomatically = in.readByte() != 0;
        this.imageLink = in.readString();
        // minAmount sits between imageLink and programId in both directions and is the only field
        // read with readDouble.
        this.minAmount = in.readDouble();
        this.programId = in.readInt();
        this.programName = in.readString();
        this.programType = in.readString();
        this.singleLoyaltyCardFlag = in.readByte() != 0;
        this.supportBarcodesFlag = in.readByte() != 0;
        this.processingMode = in.readString();
    }

    public static final Creator<LoyaltyAndGiftProgram> CREATOR = new Creator<LoyaltyAndGiftProgram>() {
        @Override
        public LoyaltyAndGiftProgram createFromParcel(Parcel in) {
            return new LoyaltyAndGiftProgram(in);
        }

        @Override
        public LoyaltyAndGiftProgram[] newArray(int size) {
            return new LoyaltyAndGiftProgram[size];
        }
    };

    public boolean isCardHolderProfilePasswordRequired() {
        return cardHolderProfilePasswordRequired;
    }

    public String getCardNumberFormat() {
        return cardNumberFormat;
    }

    public List<String> getCardNumberFormats() {
        return cardNumberFormats;
    }

    public String getClientAppName() {
        return clientAppName;
    }

    public boolean isDisplayPointsFlag() {
        return displayPointsFlag;
    }

    public boolean isGetAppleWalletPass() {
        return getAppleWalletPass;
    }

    public boolean isGetElectronicLoyaltyCard() {
        return getElectronicLoyaltyCard;
    }

    public boolean isGetLoyaltyCardAutomatically() {
        return getLoyaltyCardAutomatically;
    }

    public String getImageLink() {
        return imageLink;
    }

    public double getMinAmount() {
        return minAmount;
    }

    @Override
    public int getProgramId() {
        return programId;
    }

    @Override
    public String getProgramName() {
        return programName;
    }

    public String getProgramType() {
        return programType;
    }

    public boolean isSingleLoyaltyCardFlag() {
        return singleLoyaltyCardFlag;
    }

    public boolean isSupportBarcodesFlag() {
        return supportBarcodesFlag;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (this.cardHolderProfilePasswordRequired ? 1 : 0));
        dest.writeString(this.cardNumberFormat);
        // writeStringList pairs with createStringArrayList on the read side, which builds a new
        // ArrayList rather than sharing the original list.
        dest.writeStringList(this.cardNumberFormats);
        dest.writeString(this.clientAppName);
        dest.writeByte((byte) (this.displayPointsFlag ? 1 : 0));
        dest.writeByte((byte) (this.getAppleWalletPass ? 1 : 0));
        dest.writeByte((byte) (this.getElectronicLoyaltyCard ? 1 : 0));
        dest.writeByte((byte) (this.getLoyaltyCardAutomatically ? 1 : 0));
        dest.writeString(this.imageLink);
        dest.writeDouble(this.minAmount);
        dest.writeInt(this.programId);
        dest.writeString(this.programName);
        dest.writeString(this.programType);
        dest.writeByte((byte) (this.singleLoyaltyCardFlag ? 1 : 0));
        dest.writeByte((byte) (this.supportBarcodesFlag ? 1 : 0));
        // processingMode comes last in both methods, so a field appended to the end goes after it
        // on both sides.
        dest.writeString(this.processingMode);
    }
}
