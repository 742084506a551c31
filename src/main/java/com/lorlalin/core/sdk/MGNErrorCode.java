/*
 * Describes a failure with two independent enum values: a general code for request failures and a
 * data-exchange code naming the customer, address or payment field that was wrong. Both fields
 * start null and are set separately through setters, so a reader should check both. Each enum
 * carries a fixed integer that getCode returns.
 */
package com.lorlalin.core.sdk;

import java.io.Serializable;

public class MGNErrorCode implements Serializable {

    /**
     * General failure kinds, numbered 1 to 4 in declaration order. getCode returns that number
     * rather than ordinal(), which would be one lower: MGNErrorCodeServer gives 2, while its
     * ordinal is 1.
     */
    public enum MGNErrorCodes {
        MGNErrorCodeIncorrectCredentials(1),
        MGNErrorCodeServer(2),
        MGNErrorCodeNetwork(3),
        MGNErrorCodeInvalidSession(4);
        int mCode;

        MGNErrorCodes(int value) {
            mCode = value;
        }

        public int getCode() {
            return mCode;
        }
    }

    /**
     * Field-level codes: 1 is invalid data in general, 2 to 8 are customer fields, 9 to 18 are
     * delivery address fields and 19 to 24 are payment fields. Because the numbers are written
     * out, reordering the constants does not change them.
     */
    public enum MGNDataExchangeErrorCodes {
        MGNDataExchangeErrorCodeInvalidData(1),

        MGNDataExchangeErrorCodeCustomerExternalId(2),
        MGNDataExchangeErrorCodeCustomerEmail(3),
        MGNDataExchangeErrorCodeCustomerFirstName(4),
        MGNDataExchangeErrorCodeCustomerLastName(5),
        MGNDataExchangeErrorCodeCustomerMiddleName(6),
        MGNDataExchangeErrorCodeCustomerAvatarURL(7),
        MGNDataExchangeErrorCodeCustomerPhone(8),

        
        MGNDataExchangeErrorCodeCustomerDeliveryAddress(9),
        MGNDataExchangeErrorCodeAddressStreetName(10),
        MGNDataExchangeErrorCodeAddressStreetNumber(11),
        MGNDataExchangeErrorCodeAddressSuiteNumber(12),
        MGNDataExchangeErrorCodeAddressBuzzCode(13),
        MGNDataExchangeErrorCodeAddressCity(14),
        MGNDataExchangeErrorCodeAddressPostalCode(15),
        MGNDataExchangeErrorCodeAddressState(16),
        MGNDataExchangeErrorCodeAddressProvice(17),
        MGNDataExchangeErrorCodeAddressCountry(18),

        
        MGNDataExchangeErrorCodePaymentPan(19),
        MGNDataExchangeErrorCodePaymentExpDate(20),
        MGNDataExchangeErrorCodePaymentCVD(21),
        MGNDataExchangeErrorCodePaymentCardType(22),
        MGNDataExchangeErrorCodePaymentCardholderName(23),
        MGNDataExchangeErrorCodePaymentAddress(24);

        int mCode;

        MGNDataExchangeErrorCodes(int value) {
            mCode = value;
        }

        public int getCode() {
            return mCode;
        }
    }

    
    MGNErrorCodes code;

    
    public MGNErrorCodes getCode() {
        return code;
    }

    
    public void setCode(MGNErrorCodes code) {
        this.code = code;
    }
    
    
    MGNDataExchangeErrorCodes dataExchangeErrorCode;
    
    
    public MGNDataExchangeErrorCodes getDataExchangeErrorCode() {
        return dataExchangeErrorCode;
    }

    
    public void setDataExchangeErrorCode(MGNDataExchangeErrorCodes dataExchangeErrorCode) {
        this.dataExchangeErrorCode = dataExchangeErrorCode;
    }
}
