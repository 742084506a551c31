/*
 * Describes one payment or loyalty card program that Gson receives from JSON and that is passed
 * between Android components as a Parcelable. The Parcel constructor reads the same fields, in the
 * same order and with the same encodings, that writeToParcel writes. Most members are plain
 * accessors. Three derive values: getImageLink prefers the digital asset's name over the plain
 * link, isIncliningProcessingMode tests the processing mode against one literal, and
 * getMaxLengthFormat picks the longest of the card number formats.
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

public class PaymentCardProgram implements Serializable, Parcelable {

    /**
     * Shared placeholder whose program name is empty. Every other field keeps its default, so
     * primitive flags read false, amounts read 0 and object fields are null. Setters called on it
     * affect every holder of the instance.
     */
    public static final PaymentCardProgram EMPTY = new PaymentCardProgram("");

    @Expose
    @SerializedName("ProgramId")
    private int programId;

    @Expose
    @SerializedName("CompanyBrandId")
    private String companyBrandId;

    @Expose
    @SerializedName("CardNumberFormat")
    private String cardNumberFormat;

    /**
     * Starts as the immutable Collections.emptyList when the object is built through a Java
     * constructor. Adding to it throws UnsupportedOperationException, so replace the whole list
     * through setCardNumberFormats instead.
     */
    @Expose
    @SerializedName("CardNumberFormats")
    private List<String> cardNumberFormats = Collections.emptyList();

    /**
     * Wrapper Boolean rather than boolean, so a flag absent from the JSON stays null and callers
     * must handle three states. The same holds for the four Boolean flags that follow.
     */
    @Expose
    @SerializedName("DisplayPointsFlag")
    public Boolean displayPointsFlag;

    @Expose
    @SerializedName("CardHolderProfilePasswordRequired")
    public Boolean cardHolderProfilePasswordRequired;

    @Expose
    @SerializedName("GetAppleWalletPass")
    public Boolean isAppleWalletPass;

    @Expose
    @SerializedName("GetElectronicLoyaltyCard")
    public Boolean isElectronicLoyaltyCard;

    @Expose
    @SerializedName("GetLoyaltyCardAutomatically")
    public Boolean isLoyaltyCardAutomatically;

    @Expose
    @SerializedName("CompanyBrandName")
    private String companyBrandName;

    @Expose
    @SerializedName("ImageLink")
    private String imageLink;

    @Expose
    @SerializedName("ProgramName")
    private String programName;

    @Expose
    @SerializedName("ProgramType")
    private String programType;

    @Expose
    @SerializedName("RestaurantId")
    private String restaurantId;

    @Expose
    @SerializedName("RestaurantName")
    private String restaurantName;

    /**
     * When non-null, this takes precedence over imageLink in getImageLink.
     */
    @Expose
    @SerializedName("DigitalAsset")
    private DigitalAsset digitalAsset;

    @Expose
    @SerializedName("MinAmount")
    private double minAmount;

    @Expose
    @SerializedName("SupportPromosFlag")
    private boolean supportPromosFlag;

    @Expose
    @SerializedName("SupportBarcodesFlag")
    private boolean supportBarcodesFlag;

    @Expose
    @SerializedName("GenerateCardNumber")
    private boolean generateCardNumber;

    @Expose
    @SerializedName("SingleLoyaltyCardFlag")
    private boolean singleLoyaltyCardFlag;

    @Expose
    @SerializedName("SinglePaymentCardFlag")
    private boolean singlePaymentCardFlag;

    @Expose
    @SerializedName("ClientAppName")
    public String clientAppName;

    @Expose
    @SerializedName("CardHolderProfileFields")
    public CardHolderProfileFields cardHolderProfileFields;

    /**
     * Stays null until JSON or a parcel fills it, so callers of getPaymentCardActions must expect
     * null as well as an empty list.
     */
    @Expose
    @SerializedName("PaymentCardActions")
    public List<PaymentCardAction> paymentCardActions = null;

    /**
     * isIncliningProcessingMode compares this against one exact, case-sensitive value.
     */
    @Expose
    @SerializedName("ProcessingMode")
    public String processingMode;

    /**
     * Field order here must match writeToParcel exactly. Null values round-trip: a null list
     * written by writeStringList comes back null from createStringArrayList, a null Parcelable
     * reads back null, and readValue restores a null Boolean.
     */
    protected PaymentCardProgram(Parcel in) {
        programId = in.readInt();
        cardNumberFormat = in.readString();
        cardNumberFormats = in.createStringArrayList();
        companyBrandId = in.readString();
        companyBrandName = in.readString();
        // Primitive flags are single bytes, and any nonzero byte reads as true.
        generateCardNumber = in.readByte() != 0;
        imageLink = in.readString();
        digitalAsset = in.readParcelable(DigitalAsset.class.getClassLoader());
        minAmount = in.readDouble();
        programName = in.readString();
        programType = in.readString();
        restaurantId = in.readString();
        restaurantName = in.readString();
        singleLoyaltyCardFlag = in.readByte() != 0;
        singlePaymentCardFlag = in.readByte() != 0;
        supportBarcodesFlag = in.readByte() != 0;
        supportPromosFlag = in.readByte() != 0;
        cardHolderProfileFields = in.readParcelable(CardHolderProfileFields.class.getClassLoader());
        cardHolderProfilePasswordRequired = (Boolean) in.readValue(Boolean.class.getClassLoader());
        clientAppName = in.readString();
        displayPointsFlag = (Boolean) in.readValue(Boolean.class.getClassLoader());
        isAppleWalletPass = (Boolean) in.readValue(Boolean.class.getClassLoader());
        isElectronicLoyaltyCard = (Boolean) in.readValue(Boolean.class.getClassLoader());
        isLoyaltyCardAutomatically = (Boolean) in.readValue(Boolean.class.getClassLoader());
        // Each element is rebuilt by PaymentCardAction.CREATOR, that class's own parcel
        // constructor. A null list written by writeTypedList comes back null.
        paymentCardActions = in.createTypedArrayList(PaymentCardAction.CREATOR);
        processingMode = in.readString();
    }

    public CardHolderProfileFields getCardHolderProfileFields() {
        return cardHolderProfileFields;
    }

    public List<PaymentCardAction> getPaymentCardActions() {
        return paymentCardActions;
    }

    public static final Creator<PaymentCardProgram> CREATOR = new Creator<PaymentCardProgram>() {
        @Override
        public PaymentCardProgram createFromParcel(Parcel in) {
            return new PaymentCardProgram(in);
        }

        @Override
        public PaymentCardProgram[] newArray(int size) {
            return new PaymentCardProgram[size];
        }
    };

    /**
     * Sets only the program name. The remaining fields take their defaults, including the
     * empty-list cardNumberFormats.
     */
    public PaymentCardProgram(String programName){
        this.programName = programName;
    }

    public int getProgramId() {
        return programId;
    }

    public void setDigitalAsset(DigitalAsset digitalAsset) {
        this.digitalAsset = digitalAsset;
    }

    public String getImageLink() {
        // A present DigitalAsset takes precedence even when its name is null; in that case null is
        // returned and imageLink is not used.
        return digitalAsset != null ? digitalAsset.name : imageLink;
    }

    public String getProgramName() {
        return programName;
    }

    public List<String> getCardNumberFormats() {
        return cardNumberFormats;
    }

    public String getCardNumberFormat() {
        return cardNumberFormat;
    }

    public String getProgramType() {
        return programType;
    }

    public String getRestaurantId() {
        return restaurantId;
    }

    public String getRestaurantName() {
        return restaurantName;
    }

    public String getCompanyBrandId() {
        return companyBrandId;
    }

    public String getCompanyBrandName() {
        return companyBrandName;
    }

    public boolean isSupportBarcodesFlag() {
        return supportBarcodesFlag;
    }

    public boolean isSinglePaymentCardFlag() {
        return singlePaymentCardFlag;
    }

    public boolean isSingleLoyaltyCardFlag() {
        return singleLoyaltyCardFlag;
    }

    public boolean isSupportPromosFlag() {
        return supportPromosFlag;
    }

    public boolean isIncliningProcessingMode() {
        // Null-safe test: a null mode, or one spelled differently such as "incliningbalance",
        // yields false.
        return processingMode != null && processingMode.equals("IncliningBalance");
    }

    public double getMinAmount() {
        return minAmount;
    }

    public void setProgramId(int programId) {
        this.programId = programId;
    }

    public void setCardNumberFormat(String cardNumberFormat) {
        this.cardNumberFormat = cardNumberFormat;
    }

    public void setCardNumberFormats(List<String> cardNumberFormats) {
        // Accepts null, in which case getMaxLengthFormat falls back to cardNumberFormat.
        this.cardNumberFormats = cardNumberFormats;
    }

    public void setCompanyBrandId(String companyBrandId) {
        this.companyBrandId = companyBrandId;
    }

    public void setCompanyBrandName(String companyBrandName) {
        this.companyBrandName = companyBrandName;
    }

    public boolean isGenerateCardNumber() {
        return generateCardNumber;
    }

    public void setGenerateCardNumber(boolean generateCardNumber) {
        this.generateCardNumber = generateCardNumber;
    }

    public void setImageLink(String imageLink) {
        this.imageLink = imageLink;
    }

    public DigitalAsset getDigitalAsset() {
        return digitalAsset;
    }

    public void setMinAmount(double minAmount) {
        this.minAmount = minAmount;
    }

    public void setProgramName(String programName) {
        this.programName = programName;
    }

    public void setProgramType(String programType) {
        this.programType = programType;
    }

    public void setRestaurantId(String restaurantId) {
        this.restaurantId = restaurantId;
    }

    public void setRestaurantName(String restaurantName) {
        this.restaurantName = restaurantName;
    }

    public void setSingleLoyaltyCardFlag(boolean singleLoyaltyCardFlag) {
        this.singleLoyaltyCardFlag = singleLoyaltyCardFlag;
    }

    public void setSinglePaymentCardFlag(boolean singlePaymentCardFlag) {
        this.singlePaymentCardFlag = singlePaymentCardFlag;
    }

    public void setSupportBarcodesFlag(boolean supportBarcodesFlag) {
        this.supportBarcodesFlag = supportBarcodesFlag;
    }

    public void setSupportPromosFlag(boolean supportPromosFlag) {
        this.supportPromosFlag = supportPromosFlag;
    }

    public void setCardHolderProfileFields(CardHolderProfileFields cardHolderProfileFields) {
        this.cardHolderProfileFields = cardHolderProfileFields;
    }

    public Boolean getCardHolderProfilePasswordRequired() {
        return cardHolderProfilePasswordRequired;
    }

    public void setCardHolderProfilePasswordRequired(Boolean cardHolderProfilePasswordRequired) {
        this.cardHolderProfilePasswordRequired = cardHolderProfilePasswordRequired;
    }

    public String getClientAppName() {
        return clientAppName;
    }

    public void setClientAppName(String clientAppName) {
        this.clientAppName = clientAppName;
    }

    public Boolean getDisplayPointsFlag() {
        return displayPointsFlag;
    }

    public void setDisplayPointsFlag(Boolean displayPointsFlag) {
        this.displayPointsFlag = displayPointsFlag;
    }

    public Boolean getAppleWalletPass() {
        return isAppleWalletPass;
    }

    public void setAppleWalletPass(Boolean appleWalletPass) {
        isAppleWalletPass = appleWalletPass;
    }

    public Boolean getElectronicLoyaltyCard() {
        return isElectronicLoyaltyCard;
    }

    public void setElectronicLoyaltyCard(Boolean electronicLoyaltyCard) {
        isElectronicLoyaltyCard = electronicLoyaltyCard;
    }

    public Boolean getLoyaltyCardAutomatically() {
        return isLoyaltyCardAutomatically;
    }

    public void setLoyaltyCardAutomatically(Boolean loyaltyCardAutomatically) {
        isLoyaltyCardAutomatically = loyaltyCardAutomatically;
    }

    public void setPaymentCardActions(List<PaymentCardAction> paymentCardActions) {
        this.paymentCardActions = paymentCardActions;
    }

    public String getProcessingMode() {
        return processingMode;
    }

    public void setProcessingMode(String processingMode) {
        this.processingMode = processingMode;
    }

    /**
     * Returns the longest card number format. With a non-empty list, the single cardNumberFormat
     * is ignored; otherwise cardNumberFormat is returned as is, possibly null.
     */
    public String getMaxLengthFormat() {
        String result = cardNumberFormat;
        // Gson skips field initializers here, so the list may be null
        if (cardNumberFormats != null && cardNumberFormats.size() > 0) {
            // The loop starts from the first entry and replaces it only with a strictly longer
            // one, so ties keep the earliest. For ["###", "#####", "#-###"] the result is "#####",
            // because "#-###" has the same length, 5.
            result = cardNumberFormats.get(0);
            for (String format : cardNumberFormats) {
                if (format.length() > result.length()) {
                    result = format;
                }
            }
        }
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes fields in the order the Parcel constructor reads them, and passes the flags argument
     * i on to nested Parcelables. The Boolean wrappers go through writeValue, which records a type
     * tag so null is kept.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(programId);
        parcel.writeString(cardNumberFormat);
        parcel.writeStringList(cardNumberFormats);
        parcel.writeString(companyBrandId);
        parcel.writeString(companyBrandName);
        parcel.writeByte((byte) (generateCardNumber ? 1 : 0));
        parcel.writeString(imageLink);
        parcel.writeParcelable(digitalAsset, i);
        parcel.writeDouble(minAmount);
        parcel.writeString(programName);
        parcel.writeString(programType);
        parcel.writeString(restaurantId);
        parcel.writeString(restaurantName);
        parcel.writeByte((byte) (singleLoyaltyCardFlag ? 1 : 0));
        parcel.writeByte((byte) (singlePaymentCardFlag ? 1 : 0));
        parcel.writeByte((byte) (supportBarcodesFlag ? 1 : 0));
        parcel.writeByte((byte) (supportPromosFlag ? 1 : 0));
        parcel.writeParcelable(cardHolderProfileFields, i);
        parcel.writeValue(cardHolderProfilePasswordRequired);
        parcel.writeString(clientAppName);
        parcel.writeValue(displayPointsFlag);
        parcel.writeValue(isAppleWalletPass);
        parcel.writeValue(isElectronicLoyaltyCard);
        parcel.writeValue(isLoyaltyCardAutomatically);
        // writeTypedList writes each PaymentCardAction through its own writeToParcel, matching the
        // createTypedArrayList call on the read side.
        parcel.writeTypedList(paymentCardActions);
        parcel.writeString(processingMode);
    }
}
