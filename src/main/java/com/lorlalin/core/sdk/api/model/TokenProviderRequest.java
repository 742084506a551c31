/*
 * Wraps one token string for Gson, where SerializedName and Expose map the field to a JSON key
 * named Token, and toString prints that value inside a Body label.
 */
package com.lorlalin.core.sdk.api.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TokenProviderRequest implements Serializable {


    public TokenProviderRequest(String token) {
        this.mToken = token;
    }

    @SerializedName("Token")
    @Expose
    String mToken;

    @Override
    public String toString() {
        return "Body: {" +
                "Token='" + mToken + '\'' +
                '}';
    }
}
