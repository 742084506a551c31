package com.lorlalin.core.core.api.requests;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Login body; the password is sent exactly as given.
 */
public class LoginUserRequest {

    @Expose
    @SerializedName("email")
    String email;

    @Expose
    @SerializedName("password")
    String password;

    public LoginUserRequest(String email, String password) {
        this.email = email;
        this.password = password;
    }
}
