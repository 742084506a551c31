/*
 * Holds customer profile strings that Gson maps to and from JSON through the keys in
 * @SerializedName, and that an Android Parcel carries between components. The private Parcel
 * constructor reads eleven strings in exactly the order writeToParcel writes them, and CREATOR is
 * how the platform rebuilds an instance from that data. The fields are package-private, so code in
 * the same package can reach them without the accessors.
 */
package com.lorlalin.core.core.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/** Holds information sent to the backend in order to change default customer data */
public class CustomerData implements Parcelable {
    @Expose @SerializedName("cardHolderFirstName")	String cardHolderFirstName;
    @Expose @SerializedName("ClientAppName")  		String clientAppName;
    /**
     * Serialized under the key Password; this class stores and sends whatever string the caller
     * sets and does no transformation of its own.
     */
    @Expose @SerializedName("Password")				String encryptedPassword;
    /** Email of the customer */
    @Expose @SerializedName("Email") 				String cardHolderEmail;
    @Expose @SerializedName("PostalCode")     		String cardHolderPostalCode;
    @Expose @SerializedName("PhoneNumber")         	String cardHolderPhone;
    @Expose @SerializedName("LanguageCode")   		String cardHolderLanguage;
    @Expose @SerializedName("Gender")   			String cardHolderGender;
    @Expose @SerializedName("LoyaltyProgramName") 	String loyaltyProgramName;
    @Expose @SerializedName("BirthDate") 			String cardHolderBirthDate;
    /**
     * The last name travels under the JSON key Last.
     */
    @Expose @SerializedName("Last")              	String cardHolderLastName;
    
     /**
      * Leaves every field null; Gson can create an instance through this constructor and then fill
      * the fields it finds in the JSON.
      */
     public CustomerData() {

     }

    /**
     * Private, so only CREATOR builds an instance from a parcel. Every value is a string, so if
     * this read order drifts from writeToParcel nothing fails and values land in the wrong fields:
     * swapping the email and postal code writes would put the email into cardHolderPostalCode. A
     * null written with writeString reads back as null.
     */
    private CustomerData(Parcel in) {

        cardHolderFirstName     = in.readString();
        clientAppName          	= in.readString();
        encryptedPassword      	= in.readString();
        cardHolderEmail        	= in.readString();
    	cardHolderPostalCode 	= in.readString();
    	cardHolderPhone        	= in.readString();
    	cardHolderLanguage     	= in.readString();
    	cardHolderGender       	= in.readString();
    	loyaltyProgramName     	= in.readString();
    	cardHolderBirthDate  	= in.readString();
    	cardHolderLastName 		= in.readString();
    }

	public String getCardHolderFirstName() {
		return cardHolderFirstName;
	}

	public String getClientAppName() {
		return clientAppName;
	}

	public String getEncryptedPassword() {
		return encryptedPassword;
	}

	public String getCardHolderEmail() {
		return cardHolderEmail;
	}

	public String getCardHolderPostalCode() {
		return cardHolderPostalCode;
	}

	public String getCardHolderPhone() {
		return cardHolderPhone;
	}

	public String getCardHolderLanguage() {
		return cardHolderLanguage;
	}

	public String getCardHolderGender() {
		return cardHolderGender;
	}

	public String getLoyaltyProgramName() {
		return loyaltyProgramName;
	}

	public String getCardHolderBirthDate() {
		return cardHolderBirthDate;
	}

	public String getCardHolderLastName() {
		return cardHolderLastName;
	}

	public void setCardHolderFirstName(String cardHolderFirstName) {
		this.cardHolderFirstName = cardHolderFirstName;
	}

	public void setClientAppName(String clientAppName) {
		this.clientAppName = clientAppName;
	}

	public void setEncryptedPassword(String encryptedPassword) {
		this.encryptedPassword = encryptedPassword;
	}

	public void setCardHolderEmail(String cardHolderEmail) {
		this.cardHolderEmail = cardHolderEmail;
	}

	public void setCardHolderPostalCode(String cardHolderPostalCode) {
		this.cardHolderPostalCode = cardHolderPostalCode;
	}

	public void setCardHolderPhone(String cardHolderPhone) {
		this.cardHolderPhone = cardHolderPhone;
	}

	public void setCardHolderLanguage(String cardHolderLanguage) {
		this.cardHolderLanguage = cardHolderLanguage;
	}

	public void setCardHolderGender(String cardHolderGender) {
		this.cardHolderGender = cardHolderGender;
	}

	public void setLoyaltyProgramName(String loyaltyProgramName) {
		this.loyaltyProgramName = loyaltyProgramName;
	}

	public void setCardHolderBirthDate(String cardHolderBirthDate) {
		this.cardHolderBirthDate = cardHolderBirthDate;
	}

	public void setCardHolderLastName(String cardHolderLastName) {
		this.cardHolderLastName = cardHolderLastName;
	}

	/**
	 * Returns 0 because none of the written values is a file descriptor.
	 */
	@Override
    public int describeContents() {
        return 0;
    }

    /** Writes fields in the same order as they are read in {@link #CustomerData(Parcel)} */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        
    	// Any field added to the class must be written here and read in the constructor at the
    	// same position.
    	dest.writeString(cardHolderFirstName);
		dest.writeString(clientAppName);
    	dest.writeString(encryptedPassword);
    	dest.writeString(cardHolderEmail);
    	dest.writeString(cardHolderPostalCode);
        dest.writeString(cardHolderPhone);
    	dest.writeString(cardHolderLanguage);
    	dest.writeString(cardHolderGender);
    	dest.writeString(loyaltyProgramName);
    	dest.writeString(cardHolderBirthDate);
    	dest.writeString(cardHolderLastName);
    }
    
    /**
     * The Parcelable contract requires this public static CREATOR; createFromParcel delegates to
     * the private constructor.
     */
    public static final Parcelable.Creator<CustomerData> CREATOR = new Parcelable.Creator<CustomerData>() {
        public CustomerData createFromParcel(Parcel source) {
            return new CustomerData(source);
        }

        // Returns an array of the given size with every slot null.
        public CustomerData[] newArray(int size) {
            return new CustomerData[size];
        }
    }; 
}
