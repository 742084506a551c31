package com.lorlalin.core.core.api.model;

/**
 * Credit card details typed or scanned by the customer, on their way to the payment vault.
 * The expiry year has two digits, e.g. 27 for 2027.
 */
public class Card {

    /**
     * Values of the CardType of customer cards, compared by name().
     */
    public enum CardType {
        Loyalty, Gift, LoyaltyAndGift, MemberShip
    }

    private final String number;
    private final int expMonth;
    private final int expYear;
    private final String cvc;
    private final String addressZip;
    private final String postalCode;
    private final String cardHoldersName;

    /**
     * The street address goes where getAddressZip reads it, which is what the vault sends as
     * street name.
     */
    public Card(String number, int expMonth, int expYear, String cvc, String postalCode,
                String address, String cardHoldersName) {
        this(number, expMonth, expYear, cvc, null, null, null, null, null, address, null,
                postalCode, cardHoldersName);
    }

    /**
     * The name and the address parts other than the zip are not sent to the vault and are not
     * kept.
     */
    public Card(String number, int expMonth, int expYear, String cvc, String name,
                String addressLine1, String addressLine2, String addressCity, String addressState,
                String addressZip, String addressCountry, String postalCode, String cardHoldersName) {
        this.number = number;
        this.expMonth = expMonth;
        this.expYear = expYear;
        this.cvc = cvc;
        this.addressZip = addressZip;
        this.postalCode = postalCode;
        this.cardHoldersName = cardHoldersName;
    }

    public String getNumber() {
        return number;
    }

    public int getExpMonth() {
        return expMonth;
    }

    public int getExpYear() {
        return expYear;
    }

    public String getCVC() {
        return cvc;
    }

    public String getAddressZip() {
        return addressZip;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public String getCardHoldersName() {
        return cardHoldersName;
    }
}
