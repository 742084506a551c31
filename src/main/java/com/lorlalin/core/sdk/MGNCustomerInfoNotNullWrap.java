/*
 * Builds a copy of an MGNCustomerInfo in which no data field and no address list is null, and
 * returns null only when the input itself is null.
 */
package com.lorlalin.core.sdk;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class MGNCustomerInfoNotNullWrap {

    public MGNCustomerInfo wrap(MGNCustomerInfo customerInfo) {
        if (customerInfo == null) {
            return null;
        }
        MGNDataExchangeObject customerExternalId = wrapField(customerInfo.getCustomerExternalId());
        MGNDataExchangeObject email = wrapField(customerInfo.getEmail());
        MGNDataExchangeObject firstName = wrapField(customerInfo.getFirstName());
        MGNDataExchangeObject lastName = wrapField(customerInfo.getLastName());
        MGNDataExchangeObject middleName = wrapField(customerInfo.getMiddleName());
        MGNDataExchangeObject avatarURL = wrapField(customerInfo.getAvatarURL());
        MGNDataExchangeObject phone = wrapField(customerInfo.getPhone());
        // A null address list becomes a new empty list. A non-null list is reused, not copied.
        List<MGNAddressInfo> deliveryAddresses = customerInfo.getDeliveryAddresses() == null ? new ArrayList<MGNAddressInfo>() : customerInfo.getDeliveryAddresses();

        return new MGNCustomerInfo(customerExternalId,
                email,
                firstName,
                lastName,
                middleName,
                avatarURL,
                phone,
                deliveryAddresses,
                customerInfo.isDeliveryAddressRequired());
    }

    @NonNull
    private MGNDataExchangeObject wrapField(MGNDataExchangeObject field) {
        if (field != null && field.getValue() != null) {
            return field;
        }
        // A missing field becomes an empty-string object marked not required, while a field whose
        // value is null keeps its own required flag. For example, a required email with a null
        // value becomes ("", true), which then passes the validator's null-value check.
        return field == null ? getEmptyDataExchangeObject(false) : getEmptyDataExchangeObject(field.isRequired());
    }

    private MGNDataExchangeObject getEmptyDataExchangeObject(boolean required) {
        return new MGNDataExchangeObject("", required);
    }

}
