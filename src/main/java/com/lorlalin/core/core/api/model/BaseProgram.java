/*
 * Describes a program read from JSON: its id, type, name, card holder profile field settings and
 * processing mode. It supports only Java serialization, not Parcel.
 */
package com.lorlalin.core.core.api.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorlalin.core.core.api.model.loyaltyProgram.CardHolderProfileFields;

import java.io.Serializable;

public class BaseProgram implements Serializable {
    @SerializedName("ProgramId")
    @Expose
    public int programId;
    @SerializedName("ProgramType")
    @Expose
    public String programType;
    @SerializedName("ProgramName")
    @Expose
    public String programName;
    @SerializedName("CardHolderProfileFields")
    @Expose
    public CardHolderProfileFields cardHolderProfileFields;

    @SerializedName("ProcessingMode")
    @Expose
    public String processingMode;

    public int getProgramId() {
        return programId;
    }

    public String getProgramName() {
        return programName;
    }


    public CardHolderProfileFields getCardHolderProfileFields() {
        return cardHolderProfileFields;
    }

    /**
     * True only when processingMode is non-null and equals "IncliningBalance" ignoring case, so
     * "incliningbalance" gives true while null or any other mode gives false.
     */
    public boolean isIncliningProcessingMode(){
        return (processingMode != null && processingMode.equalsIgnoreCase("IncliningBalance"))? true:false;
    }

}
