/*
 * Read-only view of one loyalty program for the details screen: program id, name and type, the
 * cardholder profile field settings, the customer's card, an accent color int and a
 * processing-mode flag. All of these are set once through the constructor and exposed only through
 * getters.
 */
package com.lorlalin.core.features.details;

import com.lorlalin.core.core.api.model.CustomerCard;
import com.lorlalin.core.core.api.model.loyaltyProgram.CardHolderProfileFields;

public class CardProgramView{


	private int programId;
	private String programName;
	private String programType;
	private CardHolderProfileFields cardHolderProfileFields;
	private CustomerCard customerCard;
	private int accentColor;
	/**
	 * The false initializer never survives construction, because the only constructor always
	 * overwrites it with its argument.
	 */
	private boolean isIncliningProcessingMode = false;


	public CardProgramView(int programId, String programName,
						   String programType, CardHolderProfileFields cardHolderProfileFields,
						   CustomerCard customerCard, int accentColor, boolean isIncliningProcessingMode) {
		this.programId = programId;
		this.programName = programName;
		this.programType = programType;
		this.cardHolderProfileFields = cardHolderProfileFields;
		this.customerCard = customerCard;
		this.accentColor = accentColor;
		this.isIncliningProcessingMode = isIncliningProcessingMode;
	}

	public int getProgramId() {
		return programId;
	}

	public String getProgramName() {
		return programName;
	}

	public String getProgramType() {
		return programType;
	}

	public CardHolderProfileFields getCardHolderProfileFields() {
		return cardHolderProfileFields;
	}

	public CustomerCard getCustomerCard() {
		return customerCard;
	}

	public int getAccentColor() {
		return accentColor;
	}

	public boolean isIncliningProcessingMode(){
		return isIncliningProcessingMode;
	}
}
