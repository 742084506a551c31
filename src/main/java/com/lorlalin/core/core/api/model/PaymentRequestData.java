package com.lorlalin.core.core.api.model;

/**
 * Payment data of the placeOrder variant that no screen calls; it carries no values.
 */
public class PaymentRequestData {
}
