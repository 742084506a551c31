package com.lorlalin.core.sdk;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Checks customer info from a caller against a template whose entries say which fields are
 * required, and copies each accepted field into that template. The constructor builds the template
 * with empty values, some flagged as required. validate adds one error code for each missing
 * required field and then throws with only the first code. Fields that pass are stored even when
 * the call ends in an exception, and the template keeps them across calls.
 */
public class MGNValidateCustomerInfo {
    private MGNCustomerInfo mCustomerInfo;

    public MGNValidateCustomerInfo() {
        // Each value starts as an empty string; the booleans mark which entries are required, and
        // validate reads those flags through isRequired.
        this.mCustomerInfo = new MGNCustomerInfo(new MGNDataExchangeObject("", false), new MGNDataExchangeObject("", true), new MGNDataExchangeObject("", false), new MGNDataExchangeObject("", false), new MGNDataExchangeObject("", false), new MGNDataExchangeObject("", false), new MGNDataExchangeObject("", true), new ArrayList(), false);
    }

    /**
     * Returns nothing; success is signalled only by not throwing.
     */
    void validate(MGNCustomerInfo customerInfo) {
        List<MGNErrorCode> errorArray = new ArrayList<MGNErrorCode>();

        // A null argument records a single invalid-data code and skips every field check.
        if (customerInfo == null) {

            MGNErrorCode errorCode = new MGNErrorCode();
            errorCode.setDataExchangeErrorCode(MGNErrorCode.MGNDataExchangeErrorCodes.MGNDataExchangeErrorCodeInvalidData);
            errorArray.add(errorCode);

        } else {
            //Validate avatarURL
            if (this.mCustomerInfo.getAvatarURL().isRequired() && (customerInfo.getAvatarURL() == null || TextUtils.isEmpty(customerInfo.getAvatarURL().getValue()))) {
                // A required entry counts as missing when the entry is null or TextUtils.isEmpty
                // finds its value null or empty; a field that is not required is copied as given.
                MGNErrorCode errorCode = new MGNErrorCode();
                errorCode.setDataExchangeErrorCode(MGNErrorCode.MGNDataExchangeErrorCodes.MGNDataExchangeErrorCodeCustomerAvatarURL);
                errorArray.add(errorCode);
            } else {
                this.mCustomerInfo.setAvatarURL(customerInfo.getAvatarURL());
            }

            //Validate firstname
            if (this.mCustomerInfo.getFirstName().isRequired() && (customerInfo.getFirstName() == null || TextUtils.isEmpty(customerInfo.getFirstName().getValue()))) {
                MGNErrorCode errorCode = new MGNErrorCode();
                errorCode.setDataExchangeErrorCode(MGNErrorCode.MGNDataExchangeErrorCodes.MGNDataExchangeErrorCodeCustomerFirstName);
                errorArray.add(errorCode);
            } else {
                this.mCustomerInfo.setFirstName(customerInfo.getFirstName());
            }

            //Validate lastname
            if (this.mCustomerInfo.getLastName().isRequired() && (customerInfo.getLastName() == null || TextUtils.isEmpty(customerInfo.getLastName().getValue()))) {
                MGNErrorCode errorCode = new MGNErrorCode();
                errorCode.setDataExchangeErrorCode(MGNErrorCode.MGNDataExchangeErrorCodes.MGNDataExchangeErrorCodeCustomerLastName);
                errorArray.add(errorCode);
            } else {
                this.mCustomerInfo.setLastName(customerInfo.getLastName());
            }

            //Validate customerExternalId
            if (this.mCustomerInfo.getCustomerExternalId().isRequired() && (customerInfo.getCustomerExternalId() == null || TextUtils.isEmpty(customerInfo.getCustomerExternalId().getValue()))) {
                MGNErrorCode errorCode = new MGNErrorCode();
                errorCode.setDataExchangeErrorCode(MGNErrorCode.MGNDataExchangeErrorCodes.MGNDataExchangeErrorCodeCustomerExternalId);
                errorArray.add(errorCode);
            } else {
                this.mCustomerInfo.setCustomerExternalId(customerInfo.getCustomerExternalId());
            }
            //Validate deliveryAddress
            if (this.mCustomerInfo.isDeliveryAddressRequired() && (customerInfo.getDeliveryAddresses() == null || (customerInfo.getDeliveryAddresses().isEmpty()))) {
                // The address rule comes from the template's isDeliveryAddressRequired rather than
                // from a per-entry flag, and it needs a non-null, non-empty list.
                MGNErrorCode errorCode = new MGNErrorCode();
                errorCode.setDataExchangeErrorCode(MGNErrorCode.MGNDataExchangeErrorCodes.MGNDataExchangeErrorCodeCustomerDeliveryAddress);
                errorArray.add(errorCode);
            } else {
                this.mCustomerInfo.setDeliveryAddresses(customerInfo.getDeliveryAddresses());
            }

            //Validate email
            if (this.mCustomerInfo.getEmail().isRequired() && (customerInfo.getEmail() == null || TextUtils.isEmpty(customerInfo.getEmail().getValue()))) {
                MGNErrorCode errorCode = new MGNErrorCode();
                errorCode.setDataExchangeErrorCode(MGNErrorCode.MGNDataExchangeErrorCodes.MGNDataExchangeErrorCodeCustomerEmail);
                errorArray.add(errorCode);
            } else {
                this.mCustomerInfo.setEmail(customerInfo.getEmail());
            }

            //Validate phone
            if (this.mCustomerInfo.getPhone().isRequired() && (customerInfo.getPhone() == null || TextUtils.isEmpty(customerInfo.getPhone().getValue()))) {
                MGNErrorCode errorCode = new MGNErrorCode();
                errorCode.setDataExchangeErrorCode(MGNErrorCode.MGNDataExchangeErrorCodes.MGNDataExchangeErrorCodeCustomerPhone);
                errorArray.add(errorCode);
            } else {
                this.mCustomerInfo.setPhone(customerInfo.getPhone());
            }
        }
        // The checks run in a fixed order: avatar, first name, last name, external id, delivery
        // address, email, phone. For example, if both the first name and the email are required
        // and missing, two codes are collected, but the message carries only the first-name code.
        if (errorArray.size() != 0) {
            throw new IllegalArgumentException("Illegal argument in MGNCustomerInfo error with code:" + errorArray.get(0).getDataExchangeErrorCode().getCode());
        }
    }
}
