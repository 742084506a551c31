/*
 * Checks an MGNCustomerInfo by reflection and throws IllegalArgumentException when a required
 * MGNDataExchangeObject field holds a null value, or when delivery addresses are required but the
 * list is null.
 */
package com.lorlalin.core.sdk;

import java.lang.reflect.Field;

class MGNCustomerInfoRequiredFieldValidator {
    void validate(MGNCustomerInfo customerInfo) {
        Field[] fields = customerInfo.getClass().getDeclaredFields();

        for (Field f : fields) {
            Class type = f.getType();
            f.setAccessible(true);
            if (type == MGNDataExchangeObject.class) {
                try {
                    MGNDataExchangeObject value = (MGNDataExchangeObject) f.get(customerInfo);
                    // A null field object passes. Only a present object that is marked required
                    // and holds a null value fails.
                    if (value != null && value.isRequired() && value.getValue() == null) {
                        throwException();
                    }
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }

        if (customerInfo.isDeliveryAddressRequired() && customerInfo.getDeliveryAddresses() == null) {
            throwException();
        }

    }

    private void throwException() {
        throw new IllegalArgumentException("Required fields should not be null in MGNCustomerInfo");
    }

}
