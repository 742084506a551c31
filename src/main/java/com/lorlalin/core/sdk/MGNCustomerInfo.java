/*
 * Carries a customer's identity, contact details and delivery addresses as a Serializable value
 * that Gson maps to JSON. Each scalar field is an MGNDataExchangeObject, which pairs a value with
 * a required marker. MGNCustomerInfoNotNullWrap rebuilds instances so those objects are non-null,
 * and MGNCustomerInfoRequiredFieldValidator checks the required markers by reflecting over the
 * fields declared here. Every field has a getter and a setter, so an instance stays mutable after
 * construction.
 */
package com.lorlalin.core.sdk;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class MGNCustomerInfo implements Serializable {

    /**
     * Stores every argument without null checks. The list is kept by reference, so later changes
     * to the caller's list show up here.
     */
    public MGNCustomerInfo(@NonNull MGNDataExchangeObject customerExternalId,
                           @NonNull MGNDataExchangeObject email,
                           @NonNull MGNDataExchangeObject firstName,
                           @NonNull MGNDataExchangeObject lastName,
                           @NonNull MGNDataExchangeObject middleName,
                           @NonNull MGNDataExchangeObject avatarURL,
                           @NonNull MGNDataExchangeObject phone,
                           @NonNull List<MGNAddressInfo> deliveryAddresses,
                           boolean isDeliveryAddressRequired) {
        this.customerExternalId = customerExternalId;
        this.email = email;
        this.firstName = firstName;
        this.lastName = lastName;
        this.middleName = middleName;
        this.avatarURL = avatarURL;
        this.phone = phone;
        this.deliveryAddresses = deliveryAddresses;
        this.isDeliveryAddressRequired = isDeliveryAddressRequired;
    }

    /**
     * This is external id of a customer.
     */
    @SerializedName("customerExternalId")
    private MGNDataExchangeObject customerExternalId;

    /**
     * Customer email address.
     */
    @SerializedName("email")
    private MGNDataExchangeObject email;

    /**
     * The validator reads every MGNDataExchangeObject field here through reflection, so a new
     * field of that type falls under the required check with no further change.
     */
    @SerializedName("firstName")
    private MGNDataExchangeObject firstName;

    @SerializedName("lastName")
    private MGNDataExchangeObject lastName;

    @SerializedName("middleName")
    private MGNDataExchangeObject middleName;

    /**
     * URL of the avatar of a customer.
     */
    @SerializedName("avatarURL")
    private MGNDataExchangeObject avatarURL;

    @SerializedName("phone")
    private MGNDataExchangeObject phone;

    /**
     * The validator rejects a null list only when isDeliveryAddressRequired is true.
     */
    @SerializedName("deliveryAddresses")
    private List<MGNAddressInfo> deliveryAddresses;
    /**
     * With no SerializedName, Gson uses the field name itself as the JSON key. Both constructor
     * paths overwrite the false initializer.
     */
    private boolean isDeliveryAddressRequired = false;

    /**
     * Returns the customer external identifier.
     */
    public MGNDataExchangeObject getCustomerExternalId() {
        return customerExternalId;
    }

    public void setCustomerExternalId(MGNDataExchangeObject customerExternalId) {
        this.customerExternalId = customerExternalId;
    }

    /**
     * Returns the customer email address.
     */
    public MGNDataExchangeObject getEmail() {
        return email;
    }

    public void setEmail(MGNDataExchangeObject email) {
        this.email = email;
    }

    /**
     * Returns the customer first name.
     */
    public MGNDataExchangeObject getFirstName() {
        return firstName;
    }

    public void setFirstName(MGNDataExchangeObject firstName) {
        this.firstName = firstName;
    }

    /**
     * Returns the customer last name.
     */
    public MGNDataExchangeObject getLastName() {
        return lastName;
    }

    public void setLastName(MGNDataExchangeObject lastName) {
        this.lastName = lastName;
    }

    /**
     * Returns the customer middle name.
     */
    public MGNDataExchangeObject getMiddleName() {
        return middleName;
    }

    public void setMiddleName(MGNDataExchangeObject middleName) {
        this.middleName = middleName;
    }

    /**
     * Returns the customer avatar URL.
     */
    public MGNDataExchangeObject getAvatarURL() {
        return avatarURL;
    }

    public void setAvatarURL(MGNDataExchangeObject avatarURL) {
        this.avatarURL = avatarURL;
    }

    /**
     * Returns the customer phone number.
     */
    public MGNDataExchangeObject getPhone() {
        return phone;
    }

    public void setPhone(MGNDataExchangeObject phone) {
        this.phone = phone;
    }

    /**
     * Returns the list of customer delivery addresses.
     */
    public List<MGNAddressInfo> getDeliveryAddresses() {
        return deliveryAddresses;
    }

    /**
     * Accepts null. The wrapper later replaces a null list with an empty one, and the validator
     * fails a null list only when addresses are required.
     */
    public void setDeliveryAddresses(List<MGNAddressInfo> deliveryAddresses) {
        this.deliveryAddresses = deliveryAddresses;
    }

    public boolean isDeliveryAddressRequired() {
        return isDeliveryAddressRequired;
    }

    public void setDeliveryAddressRequired(boolean deliveryAddressRequired) {
        isDeliveryAddressRequired = deliveryAddressRequired;
    }
}
