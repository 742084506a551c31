/*
 * Holds the exact string values used for payment card types and order statuses, with StringDef
 * annotations so lint can check that annotated String values come from these sets.
 */
package com.lorlalin.core.core.managers;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class PredefinedValues {

    public PredefinedValues() {
    }

    /**
     * SOURCE retention means the annotation exists only for lint and the compiler and has no
     * effect at runtime; it lists all five card type constants below.
     */
    @Retention(RetentionPolicy.SOURCE)
    @StringDef({
            PAYMENT_CARD_TYPE_GIFT,
            PAYMENT_CARD_TYPE_LOYALTY,
            PAYMENT_CARD_TYPE_LOYALTY_AND_GIFT,
            PAYMENT_CARD_TYPE_MEMBERSHIP,
            PAYMENT_CARD_TYPE_UNKNOWN
    })
    public @interface PaymentCardTypeEnum {
    }

    /**
     * Each constant is a plain String; equals comparisons against them are case-sensitive, so
     * "gift" would not match PAYMENT_CARD_TYPE_GIFT.
     */
    public static final String PAYMENT_CARD_TYPE_GIFT = "Gift";
    public static final String PAYMENT_CARD_TYPE_LOYALTY = "Loyalty";
    public static final String PAYMENT_CARD_TYPE_LOYALTY_AND_GIFT = "LoyaltyAndGift";
    public static final String PAYMENT_CARD_TYPE_MEMBERSHIP = "Membership";
    public static final String PAYMENT_CARD_TYPE_UNKNOWN = "Unknown";


    /**
     * Lists all thirteen order status constants; a new status needs both a constant and an entry
     * here, or lint will flag it at annotated uses.
     */
    @Retention(RetentionPolicy.SOURCE)
    @StringDef({
            ORDER_STATUS_CANCELED,
            ORDER_STATUS_CLOSED,
            ORDER_STATUS_CREATED,
            ORDER_STATUS_ORDER_PROCESSED,
            ORDER_STATUS_PAID_FAILED,
            ORDER_STATUS_PAID_SUCCESS,
            ORDER_STATUS_PAYMENT_PROCESSED,
            ORDER_STATUS_CUSTOMER_CANCELED,
            ORDER_STATUS_POSFAILURE,
            ORDER_STATUS_DECLINED,
            ORDER_STATUS_CONFIRMATION_REQUIRED,
            ORDER_STATUS_REFUNDED,
            ORDER_STATUS_SUBMITTED_SUCCESS

    })
    public @interface OrderStatus {
    }

    /**
     * Canceled and CustomerCanceled are separate values, so a check for one does not match the
     * other.
     */
    public static final String ORDER_STATUS_CANCELED = "Canceled";
    public static final String ORDER_STATUS_CLOSED = "Closed";
    public static final String ORDER_STATUS_CREATED = "Created";
    public static final String ORDER_STATUS_ORDER_PROCESSED = "OrderProcessed";
    public static final String ORDER_STATUS_PAID_FAILED = "PaidFailed";
    public static final String ORDER_STATUS_PAID_SUCCESS = "PaidSuccess";
    public static final String ORDER_STATUS_PAYMENT_PROCESSED = "PaymentProcessed";
    public static final String ORDER_STATUS_CUSTOMER_CANCELED = "CustomerCanceled";
    public static final String ORDER_STATUS_POSFAILURE = "POSFailure";
    public static final String ORDER_STATUS_DECLINED = "Declined";
    public static final String ORDER_STATUS_CONFIRMATION_REQUIRED = "ConfirmationRequired";
    public static final String ORDER_STATUS_REFUNDED = "Refunded";
    public static final String ORDER_STATUS_SUBMITTED_SUCCESS = "SubmittedSuccess";

}
