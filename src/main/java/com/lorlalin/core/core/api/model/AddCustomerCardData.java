/*
 * Groups a program id, the card holder profile fields for that program, and the card to add into
 * one holder. The fields are set only through the constructor and are exposed by getters, with no
 * parceling or JSON annotations.
 */
package com.lorlalin.core.core.api.model;

import com.lorlalin.core.core.api.model.loyaltyProgram.CardHolderProfileFields;

public class AddCustomerCardData {

    private CardHolderProfileFields programFields;

    private AddCustomerCard card;

    private int programId;

    public AddCustomerCardData(int programId, CardHolderProfileFields programFields, AddCustomerCard card) {
        this.programId = programId;
        this.card = card;
        this.programFields = programFields;
    }

    public CardHolderProfileFields getProgramFields() {
        return programFields;
    }

    public int getProgramId() {
        return programId;
    }

    public AddCustomerCard getCard() {
        return card;
    }
}
