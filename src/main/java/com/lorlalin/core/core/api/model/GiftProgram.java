/*
 * Holds one gift-card program as Gson maps it from JSON, and lets Android components pass it as a
 * Parcelable or Java Serializable. Fields used here but not declared here (programId, programName,
 * programType, cardHolderProfileFields, processingMode) come through BaseProgram. The Parcel
 * constructor and writeToParcel must read and write the same fields in the same order.
 * getMaxLengthFormat chooses the longest card number pattern. convertToPaymentCardProgram copies
 * the fields into a PaymentCardProgram and turns the integer ids into strings.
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

public class GiftProgram extends BaseProgram implements Parcelable, Serializable {
    /**
     * Fixed so that Java-serialized instances stay readable. Changing the value makes earlier
     * serialized data fail with InvalidClassException.
     */
    private static final long serialVersionUID = 13L;

    @Expose
    @SerializedName("CardHolderProfilePasswordRequired")
    protected boolean cardHolderProfilePasswordRequired = false;

    @Expose
    @SerializedName("CardNumberFormats")
    protected List<String> cardNumberFormats = Collections.emptyList();

    @Expose
    @SerializedName("GetAppleWalletPass")
    protected boolean getAppleWalletPass = false;

    @Expose
    @SerializedName("GetElectronicLoyaltyCard")
    protected boolean getElectronicLoyaltyCard = false;

    @Expose
    @SerializedName("GetLoyaltyCardAutomatically")
    protected boolean getLoyaltyCardAutomatically = false;

    @Expose
    @SerializedName("ImageLink")
    private String imageLink;

    @Expose
    @SerializedName("CardNumberFormat")
    protected String cardNumberFormat;


    @Expose
    @SerializedName("CompanyBrandId")
    protected int companyBrandId;

    @Expose
    @SerializedName("CompanyBrandName")
    protected String companyBrandName;

    @Expose
    @SerializedName("ClientAppName")
    String clientAppName;

    @Expose
    @SerializedName("RestaurantId")
    protected int restaurantId;

    @Expose
    @SerializedName("RestaurantName")
    protected String restaurantName;

    @Expose
    @SerializedName("SupportPromosFlag")
    private boolean supportPromosFlag;


    /**
     * Android needs this static CREATOR to rebuild instances from a Parcel. It hands the work to
     * the protected Parcel constructor.
     */
    public static final Parcelable.Creator<GiftProgram> CREATOR = new Parcelable.Creator<GiftProgram>() {
        public GiftProgram createFromParcel(Parcel source) {

            return new GiftProgram(source);
        }

        public GiftProgram[] newArray(int size) {

            return new GiftProgram[size];
        }
    };

    /**
     * A single shared instance with an empty program name and every other field at its default. A
     * setter called on it changes what all holders of EMPTY see.
     */
    public final static GiftProgram EMPTY = new GiftProgram("");

    /**
     * Parcel reads go by position, so this order must match writeToParcel field for field.
     * Booleans come back as bytes, where any non-zero byte means true.
     */
    protected GiftProgram(Parcel in) {

        // Reads with the CardHolderProfileFields class loader so the nested Parcelable can be
        // created.
        cardHolderProfileFields = in.readParcelable(CardHolderProfileFields.class.getClassLoader());
        cardHolderProfilePasswordRequired = in.readByte() != 0;
        cardNumberFormat = in.readString();
        // createStringArrayList gives null when a null list was written, so after unparcelling
        // this field can be null even though it starts as an empty list.
        cardNumberFormats = in.createStringArrayList();
        companyBrandId = in.readInt();
        companyBrandName = in.readString();
        getAppleWalletPass = in.readByte() != 0;
        getElectronicLoyaltyCard = in.readByte() != 0;
        getLoyaltyCardAutomatically = in.readByte() != 0;
        imageLink = in.readString();
        programId = in.readInt();
        programName = in.readString();
        programType = in.readString();
        clientAppName = in.readString();
        restaurantId = in.readInt();
        restaurantName = in.readString();

        // writeToParcel writes this flag as an int rather than a byte. Changing the width on one
        // side alone would shift the read of processingMode.
        supportPromosFlag = in.readInt() > 0;
        processingMode = in.readString();

    }

    /**
     * Sets only the name. Booleans stay false, ints 0, cardNumberFormats an empty list, and the
     * remaining strings null.
     */
    public GiftProgram(String name) {
       this.programName = name;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // Must keep the same order as the Parcel constructor. A new field has to go at the same
        // position in both.
        dest.writeParcelable(cardHolderProfileFields, flags);
        dest.writeByte((byte) (cardHolderProfilePasswordRequired ? 1 : 0));
        dest.writeString(cardNumberFormat);
        dest.writeStringList(cardNumberFormats);
        dest.writeInt(companyBrandId);
        dest.writeString(companyBrandName);
        dest.writeByte((byte) (getAppleWalletPass ? 1 : 0));
        dest.writeByte((byte) (getElectronicLoyaltyCard ? 1 : 0));
        dest.writeByte((byte) (getLoyaltyCardAutomatically ? 1 : 0));
        dest.writeString(imageLink);
        dest.writeInt(programId);
        dest.writeString(programName);
        dest.writeString(programType);
        dest.writeString(clientAppName);
        dest.writeInt(restaurantId);
        dest.writeString(restaurantName);
        dest.writeInt(supportPromosFlag ? 1 : 0);
        dest.writeString(processingMode);
    }

    public boolean isSupportPromosFlag() {

        return supportPromosFlag;
    }

    public CardHolderProfileFields getCardHolderProfileFields() {

        return cardHolderProfileFields;
    }

    public void setCardHolderProfileFields(CardHolderProfileFields cardHolderProfileFields) {

        this.cardHolderProfileFields = cardHolderProfileFields;
    }

    public boolean isCardHolderProfilePasswordRequired() {

        return cardHolderProfilePasswordRequired;
    }

    public void setCardHolderProfilePasswordRequired(boolean cardHolderProfilePasswordRequired) {

        this.cardHolderProfilePasswordRequired = cardHolderProfilePasswordRequired;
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

    public void setCardNumberFormats(List<String> cardNumberFormats) {

        this.cardNumberFormats = cardNumberFormats;
    }

    public int getCompanyBrandId() {

        return companyBrandId;
    }

    public void setCompanyBrandId(int companyBrandId) {

        this.companyBrandId = companyBrandId;
    }

    public String getCompanyBrandName() {

        return companyBrandName;
    }

    public void setCompanyBrandName(String companyBrandName) {

        this.companyBrandName = companyBrandName;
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

    public int getProgramId() {

        return programId;
    }

    public void setProgramId(int programId) {

        this.programId = programId;
    }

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

    public int getRestaurantId() {

        return restaurantId;
    }

    public void setRestaurantId(int restaurantId) {

        this.restaurantId = restaurantId;
    }

    public String getRestaurantName() {

        return restaurantName;
    }

    public void setRestaurantName(String restaurantName) {

        this.restaurantName = restaurantName;
    }

    /**
     * Returns the longest pattern in cardNumberFormats. Because the test is strict (>), the first
     * one wins a tie. Example: ["####", "######", "##-####"] gives "######" (6) over "##-####"
     * (7)? No: it gives "##-####", since 7 > 6. If the list is null or empty, the result falls
     * back to cardNumberFormat, which may itself be null.
     */
    public String getMaxLengthFormat() {
        String maxLengthFormat;

        maxLengthFormat =  cardNumberFormat;

        if (cardNumberFormats != null && cardNumberFormats.size() > 0) {

            maxLengthFormat = cardNumberFormats.get(0);
            // Calls length() on every entry, so every entry must be non-null.
            for (String form : cardNumberFormats) {

                if (form.length() > maxLengthFormat.length()) {
                    maxLengthFormat = form;
                }
            }
        }

        return maxLengthFormat;
    }

    /**
     * Builds a PaymentCardProgram from this program's fields. companyBrandId and restaurantId
     * become decimal strings, for example 42 becomes "42" and the default 0 becomes "0".
     */
    public PaymentCardProgram convertToPaymentCardProgram() {
        PaymentCardProgram paymentCardProgram = new PaymentCardProgram(programName);
        paymentCardProgram.setProgramId(programId);
        paymentCardProgram.setCardNumberFormat(cardNumberFormat);
        paymentCardProgram.setCardNumberFormats(cardNumberFormats);
        paymentCardProgram.setCompanyBrandId(String.valueOf(companyBrandId));
        paymentCardProgram.setCompanyBrandName(companyBrandName);
        paymentCardProgram.setImageLink(imageLink);
        paymentCardProgram.setProgramName(programName);
        paymentCardProgram.setProgramType(programType);
        paymentCardProgram.setRestaurantId(String.valueOf(restaurantId));
        paymentCardProgram.setRestaurantName(restaurantName);
        paymentCardProgram.setSupportPromosFlag(supportPromosFlag);
        paymentCardProgram.setCardHolderProfileFields(cardHolderProfileFields);
        paymentCardProgram.setCardHolderProfilePasswordRequired(cardHolderProfilePasswordRequired);
        paymentCardProgram.setClientAppName(clientAppName);

        // The three wallet and card flags are given to setters whose names drop the "Get" prefix
        // used by the fields here.
        paymentCardProgram.setAppleWalletPass(getAppleWalletPass);
        paymentCardProgram.setElectronicLoyaltyCard(getElectronicLoyaltyCard);
        paymentCardProgram.setLoyaltyCardAutomatically(getLoyaltyCardAutomatically);
        return paymentCardProgram;
    }
}
