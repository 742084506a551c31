/*
 * Gson body wrapping one OpenProviderAuth object under the key auth, so that object's serialized
 * fields appear one level down in the JSON.
 */
package com.lorlalin.core.core.api.requests;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorlalin.core.core.api.model.OpenProviderAuth;

public class OpenProviderAuthRequest {

    @Expose
    @SerializedName("auth")
    OpenProviderAuth auth;

    public OpenProviderAuthRequest(OpenProviderAuth auth) {
        this.auth = auth;
    }
}
