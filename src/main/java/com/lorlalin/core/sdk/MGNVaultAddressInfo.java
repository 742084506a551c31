/*
 * Holds a street name, street number and postal code, each as an MGNDataExchangeObject, together
 * with a required flag; it is Serializable, and its Gson keys equal the field names.
 */
package com.lorlalin.core.sdk;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MGNVaultAddressInfo implements Serializable {

    MGNVaultAddressInfo(@NonNull MGNDataExchangeObject streetName, @NonNull MGNDataExchangeObject streetNumber, @NonNull MGNDataExchangeObject postalCode, boolean isRequired) {
        this.streetName = streetName;
        this.streetNumber = streetNumber;
        this.postalCode = postalCode;
        this.isRequired = isRequired;
    }

    /**
     * This initializer runs before the constructor body, so the constructor argument always
     * replaces the true set here.
     */
    boolean isRequired = true;

    @SerializedName("streetName")
    MGNDataExchangeObject streetName;

    @SerializedName("streetNumber")
    MGNDataExchangeObject streetNumber;

    @SerializedName("postalCode")
    MGNDataExchangeObject postalCode;
}
