/*
 * Serializable holder for card details, a vault address and a customer external id, each held as
 * an MGNDataExchangeObject except the address.
 */
package com.lorlalin.core.sdk;

import java.io.Serializable;

public class MGNCustomerPaymentInfo implements Serializable {

    private MGNDataExchangeObject cardType;
    private MGNDataExchangeObject pan;
    private MGNDataExchangeObject cardhoderName;
    private MGNDataExchangeObject cvd;
    private MGNDataExchangeObject expDate;
    private MGNVaultAddressInfo address;

    private MGNDataExchangeObject customerExternalId;
}
