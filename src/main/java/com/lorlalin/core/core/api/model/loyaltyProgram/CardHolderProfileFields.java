/*
 * Groups twelve form-field descriptors under the JSON keys shown on each field, each one a
 * CardHolderField holding a required flag and English and French titles. Gson or the setters fill
 * the entries, and the no-argument constructor leaves all of them null. For Android Parcels,
 * writeToParcel writes the twelve entries and the Parcel constructor reads them back in the same
 * fixed order, and any entry may be null. The class also implements Serializable, which works for
 * the nested values because CardHolderField is Serializable too.
 */
package com.lorlalin.core.core.api.model.loyaltyProgram;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CardHolderProfileFields implements Serializable, Parcelable {

    /**
     * Every entry is typed CardHolderField. A missing JSON key leaves the field null, and
     * writeParcelable and readParcelable carry that null through.
     */
    @Expose
    @SerializedName("CardHolderBirthDate")
    protected CardHolderField cardHolderBirthDate;

    @Expose
    @SerializedName("CardHolderEmail")
    protected CardHolderField cardHolderEmail;

    @Expose
    @SerializedName("CardHolderFirstName")
    protected CardHolderField cardHolderFirstName;

    @Expose
    @SerializedName("CardHolderLanguage")
    protected CardHolderField cardHolderLanguage;

    @Expose
    @SerializedName("CardHolderLastName")
    protected CardHolderField cardHolderLastName;

    @Expose
    @SerializedName("CardHolderPhone")
    protected CardHolderField cardHolderPhone;

    /**
     * The remaining six entries are public fields as well as having accessors, and postal code and
     * gender have getters only.
     */
    @Expose
    @SerializedName("CardHolderPostalCode")
    public CardHolderField cardHolderPostalCode;

    @Expose
    @SerializedName("CardHolderGender")
    public CardHolderField cardHolderGender;

    @Expose
    @SerializedName("EmployeeBadge")
    public CardHolderField employeeBadge;

    @Expose
    @SerializedName("EmployeeName")
    public CardHolderField employeeName;

    @Expose
    @SerializedName("EmployeePassword")
    public CardHolderField employeePassword;

    @Expose
    @SerializedName("EmployeePasswordConfirm")
    public CardHolderField employeePasswordConfirm;


    /**
     * Leaves every entry null, and callers or Gson populate them afterwards.
     */
    public CardHolderProfileFields() {
        super();
    }

    /**
     * Reads the twelve entries in the exact order writeToParcel wrote them, and adding, removing
     * or reordering an entry on one side without the other shifts every later value.
     * readParcelable resolves the concrete class name stored in the Parcel through the given
     * loader. The class passed here therefore chooses only the loader, and the resulting object is
     * whatever class was written.
     */
    protected CardHolderProfileFields(Parcel in) {
        cardHolderBirthDate = in.readParcelable(CardHolderField.class.getClassLoader());
        cardHolderEmail = in.readParcelable(CardHolderEmail.class.getClassLoader());
        cardHolderFirstName = in.readParcelable(CardHolderFirstName.class.getClassLoader());
        cardHolderLanguage = in.readParcelable(CardHolderLanguage.class.getClassLoader());
        cardHolderLastName = in.readParcelable(CardHolderLastName.class.getClassLoader());
        cardHolderPhone = in.readParcelable(CardHolderPhone.class.getClassLoader());
        cardHolderPostalCode = in.readParcelable(CardHolderField.class.getClassLoader());
        cardHolderGender = in.readParcelable(CardHolderField.class.getClassLoader());
        employeeBadge = in.readParcelable(CardHolderField.class.getClassLoader());
        employeeName = in.readParcelable(CardHolderField.class.getClassLoader());
        employeePassword = in.readParcelable(CardHolderField.class.getClassLoader());
        employeePasswordConfirm = in.readParcelable(CardHolderField.class.getClassLoader());
    }

    /**
     * Getters return the stored reference itself, so changes made to the returned CardHolderField
     * are visible through this object.
     */
    public CardHolderField getCardHolderEmail() {
        return cardHolderEmail;
    }

    public void setCardHolderEmail(CardHolderField cardHolderEmail) {
        this.cardHolderEmail = cardHolderEmail;
    }

    public CardHolderField getCardHolderFirstName() {
        return cardHolderFirstName;
    }

    public void setCardHolderFirstName(CardHolderField cardHolderFirstName) {
        this.cardHolderFirstName = cardHolderFirstName;
    }

    public CardHolderField getCardHolderLanguage() {
        return cardHolderLanguage;
    }

    public void setCardHolderLanguage(CardHolderField cardHolderLanguage) {
        this.cardHolderLanguage = cardHolderLanguage;
    }

    public CardHolderField getCardHolderLastName() {
        return cardHolderLastName;
    }

    public void setCardHolderLastName(CardHolderField cardHolderLastName) {
        this.cardHolderLastName = cardHolderLastName;
    }

    public CardHolderField getCardHolderPhone() {
        return cardHolderPhone;
    }

    public void setCardHolderPhone(CardHolderField cardHolderPhone) {
        this.cardHolderPhone = cardHolderPhone;
    }

    public CardHolderField getEmployeeBadge() {
        return employeeBadge;
    }

    public void setEmployeeBadge(CardHolderField employeeBadge) {
        this.employeeBadge = employeeBadge;
    }

    public CardHolderField getEmployeeName() {
        return employeeName;
    }

    public void setEmployeeName(CardHolderField employeeName) {
        this.employeeName = employeeName;
    }

    public CardHolderField getEmployeePassword() {
        return employeePassword;
    }

    public void setEmployeePassword(CardHolderField employeePassword) {
        this.employeePassword = employeePassword;
    }

    public CardHolderField getEmployeePasswordConfirm() {
        return employeePasswordConfirm;
    }

    public void setEmployeePasswordConfirm(CardHolderField employeePasswordConfirm) {
        this.employeePasswordConfirm = employeePasswordConfirm;
    }

    public CardHolderField getCardHolderBirthDate() {
        return cardHolderBirthDate;
    }

    public void setCardHolderBirthDate(CardHolderField cardHolderBirthDate) {
        this.cardHolderBirthDate = cardHolderBirthDate;
    }

    public CardHolderField getCardHolderPostalCode() {
        return cardHolderPostalCode;
    }

    public CardHolderField getCardHolderGender() {
        return cardHolderGender;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each call stores the value's class name followed by its own writeToParcel output, or a
        // null marker when the entry is null, and flags is passed down unchanged.
        dest.writeParcelable(cardHolderBirthDate, flags);
        dest.writeParcelable(cardHolderEmail, flags);
        dest.writeParcelable(cardHolderFirstName, flags);
        dest.writeParcelable(cardHolderLanguage, flags);
        dest.writeParcelable(cardHolderLastName, flags);
        dest.writeParcelable(cardHolderPhone, flags);
        dest.writeParcelable(cardHolderPostalCode, flags);
        dest.writeParcelable(cardHolderGender, flags);
        dest.writeParcelable(employeeBadge, flags);
        dest.writeParcelable(employeeName, flags);
        dest.writeParcelable(employeePassword, flags);
        dest.writeParcelable(employeePasswordConfirm, flags);
    }

    /**
     * None of the twelve entries writes a file descriptor, so 0 is correct.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static CREATOR when it unparcels an object, and newArray builds typed
     * arrays of this class.
     */
    public static final Creator<CardHolderProfileFields> CREATOR = new Creator<CardHolderProfileFields>() {
        @Override
        public CardHolderProfileFields createFromParcel(Parcel in) {
            return new CardHolderProfileFields(in);
        }

        @Override
        public CardHolderProfileFields[] newArray(int size) {
            return new CardHolderProfileFields[size];
        }
    };
}
