/*
 * Gson body wrapping one CustomerVault object under the key customerVaultData, so the vault's
 * serialized fields appear nested one level down in the JSON.
 */
package com.lorlalin.core.core.api.requests;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorlalin.core.core.api.model.CustomerVault;

public class CreateNewCreditCardRequest {

    @Expose
    @SerializedName("customerVaultData")
    CustomerVault customerVault;

    public CreateNewCreditCardRequest(CustomerVault customerVault) {
        this.customerVault = customerVault;
    }
}
