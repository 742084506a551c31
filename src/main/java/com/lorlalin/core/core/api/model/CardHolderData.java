/*
 * Carries a card holder's profile and employee credentials, keyed by the JSON names in the
 * annotations, and moves between Android components as a Parcelable or through Java serialization.
 * Each getter turns a null field into an empty string, so callers reading a profile with missing
 * keys get "" rather than null, while setters store values as given, null included. The thirteen
 * string fields are written and read by writeToParcel and the Parcel constructor in one fixed
 * order, which both must keep.
 */
package com.lorlalin.core.core.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CardHolderData implements Serializable, Parcelable {

    /**
     * Single shared instance with only the email set, to an empty string; all other fields are
     * null, so each getter on it returns "". Every reference to EMPTY sees the same object,
     * including any values later stored through its setters.
     */
    public static final CardHolderData EMPTY = new CardHolderData("");

    @SerializedName("CardHolderFirstName") @Expose
    String cardHolderFirstName;
    @SerializedName("CardHolderEmail") @Expose
    String cardHolderEmail;
    @SerializedName("CardHolderPhone") @Expose
    String cardHolderPhone;
    @SerializedName("CardHolderPostalCode") @Expose
    String cardHolderPostalCode;
    @SerializedName("CardHolderBirthDate") @Expose
    String cardHolderBirthDate;
    @SerializedName("CardHolderGender") @Expose
    String cardHolderGender;
    @SerializedName("CardHolderLanguage") @Expose
    String cardHolderLanguage;
    @SerializedName("CardHolderLastName") @Expose
    String cardHolderLastName;
    @SerializedName("EmployeeBadge") @Expose
    String employeeBadge;
    @SerializedName("EmployeeName") @Expose
    String employeeName;
    @SerializedName("EmployeePassword") @Expose
    String employeePassword;
    @SerializedName("EmployeePasswordConfirm") @Expose
    String employeePasswordConfirm;

    @SerializedName("CardHolderProfilePassword") @Expose
    String cardHolderProfilePassword;


    /**
     * Leaves every field null; the getters then report each one as an empty string.
     */
    public CardHolderData() {
    }

    /**
     * Sets only the email, leaving the other twelve fields null.
     */
    public CardHolderData(String cardHolderEmail) {
        this.cardHolderEmail = cardHolderEmail;
    }

    /**
     * Parameters follow the alphabetical order of the field names, card holder fields first and
     * then employee fields, which is also the Parcel order rather than the declaration order. All
     * thirteen are strings, so swapping two arguments still compiles.
     */
    public CardHolderData(String cardHolderBirthDate,
                          String cardHolderEmail,
                          String cardHolderFirstName,
                          String cardHolderGender,
                          String cardHolderLanguage,
                          String cardHolderLastName,
                          String cardHolderPhone,
                          String cardHolderPostalCode,
                          String cardHolderProfilePassword,
                          String employeeBadge,
                          String employeeName,
                          String employeePassword,
                          String employeePasswordConfirm) {
        this.cardHolderBirthDate = cardHolderBirthDate;
        this.cardHolderEmail = cardHolderEmail;
        this.cardHolderFirstName = cardHolderFirstName;
        this.cardHolderGender = cardHolderGender;
        this.cardHolderLanguage = cardHolderLanguage;
        this.cardHolderLastName = cardHolderLastName;
        this.cardHolderPhone = cardHolderPhone;
        this.cardHolderPostalCode = cardHolderPostalCode;
        this.cardHolderProfilePassword = cardHolderProfilePassword;
        this.employeeBadge = employeeBadge;
        this.employeeName = employeeName;
        this.employeePassword = employeePassword;
        this.employeePasswordConfirm = employeePasswordConfirm;
    }

    /**
     * Null becomes "", so callers cannot tell an absent badge from an empty one.
     */
    public String getEmployeeBadge() {
        return employeeBadge == null? "" : employeeBadge;
    }

    public void setEmployeeBadge(String employeeBadge) {
        this.employeeBadge = employeeBadge;
    }

    public String getEmployeeName() {
        return employeeName == null? "" : employeeName;
    }

    public void setEmployeeName(String employeeName) {
        this.employeeName = employeeName;
    }

    public String getEmployeePassword() {
        return employeePassword == null? "" : employeePassword;
    }

    public void setEmployeePassword(String employeePassword) {
        this.employeePassword = employeePassword;
    }

    public String getEmployeePasswordConfirm() {
        return employeePasswordConfirm == null? "" : employeePasswordConfirm;
    }

    public void setEmployeePasswordConfirm(String employeePasswordConfirm) {
        this.employeePasswordConfirm = employeePasswordConfirm;
    }

    public String getCardHolderFirstName() {
        return cardHolderFirstName == null? "" : cardHolderFirstName;
    }

    public void setCardHolderFirstName(String cardHolderFirstName) {
        this.cardHolderFirstName = cardHolderFirstName;
    }

    public String getCardHolderEmail() {
        return cardHolderEmail == null? "" : cardHolderEmail;
    }

    public void setCardHolderEmail(String cardHolderEmail) {
        this.cardHolderEmail = cardHolderEmail;
    }

    public String getCardHolderPhone() {
        return cardHolderPhone == null ? "" : cardHolderPhone;
    }

    public void setCardHolderPhone(String cardHolderPhone) {
        this.cardHolderPhone = cardHolderPhone;
    }

    public String getCardHolderPostalCode() {
        return cardHolderPostalCode == null? "" : cardHolderPostalCode;
    }

    public void setCardHolderPostalCode(String cardHolderPostalCode) {
        this.cardHolderPostalCode = cardHolderPostalCode;
    }

    public String getCardHolderBirthDate() {
        return cardHolderBirthDate == null? "" : cardHolderBirthDate;
    }

    public void setCardHolderBirthDate(String cardHolderBirthDate) {
        this.cardHolderBirthDate = cardHolderBirthDate;
    }

    public String getCardHolderGender() {
        return cardHolderGender == null? "" : cardHolderGender;
    }

    public void setCardHolderGender(String cardHolderGender) {
        this.cardHolderGender = cardHolderGender;
    }

    /**
     * Only this setter and the Parcel code touch the profile password.
     */
    public void setCardHolderProfilePassword(String cardHolderProfilePassword) {
        this.cardHolderProfilePassword = cardHolderProfilePassword;
    }

    public String getCardHolderLanguage() {
        return cardHolderLanguage == null? "" : cardHolderLanguage;
    }

    public void setCardHolderLanguage(String cardHolderLanguage) {
        this.cardHolderLanguage = cardHolderLanguage;
    }

    public String getCardHolderLastName() {
        return cardHolderLastName == null? "" : cardHolderLastName;
    }

    public void setCardHolderLastName(String cardHolderLastName) {
        this.cardHolderLastName = cardHolderLastName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the thirteen strings in the same alphabetical order as the full constructor. Null
     * fields are allowed and come back as null, not "", until a getter converts them.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.cardHolderBirthDate);
        dest.writeString(this.cardHolderEmail);
        dest.writeString(this.cardHolderFirstName);
        dest.writeString(this.cardHolderGender);
        dest.writeString(this.cardHolderLanguage);
        dest.writeString(this.cardHolderLastName);
        dest.writeString(this.cardHolderPhone);
        dest.writeString(this.cardHolderPostalCode);
        dest.writeString(this.cardHolderProfilePassword);
        dest.writeString(this.employeeBadge);
        dest.writeString(this.employeeName);
        dest.writeString(this.employeePassword);
        dest.writeString(this.employeePasswordConfirm);
    }

    /**
     * Must read in exactly the order writeToParcel writes. For example, dropping the birth date
     * from one side but not the other would put the email into cardHolderBirthDate and shift every
     * later value.
     */
    protected CardHolderData(Parcel in) {
        this.cardHolderBirthDate = in.readString();
        this.cardHolderEmail = in.readString();
        this.cardHolderFirstName = in.readString();
        this.cardHolderGender = in.readString();
        this.cardHolderLanguage = in.readString();
        this.cardHolderLastName = in.readString();
        this.cardHolderPhone = in.readString();
        this.cardHolderPostalCode = in.readString();
        this.cardHolderProfilePassword = in.readString();
        this.employeeBadge = in.readString();
        this.employeeName = in.readString();
        this.employeePassword = in.readString();
        this.employeePasswordConfirm = in.readString();
    }

    /**
     * Creator that the Android framework looks up by the name CREATOR to rebuild instances from a
     * Parcel and to allocate typed arrays.
     */
    public static final Parcelable.Creator<CardHolderData> CREATOR = new Parcelable.Creator<CardHolderData>() {
        @Override
        public CardHolderData createFromParcel(Parcel source) {
            return new CardHolderData(source);
        }

        @Override
        public CardHolderData[] newArray(int size) {
            return new CardHolderData[size];
        }
    };
}
