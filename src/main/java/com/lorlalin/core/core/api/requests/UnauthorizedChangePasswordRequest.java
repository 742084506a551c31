package com.lorlalin.core.core.api.requests;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Sets a new password with the reset token instead of the old password.
 */
public class UnauthorizedChangePasswordRequest {

    @Expose
    @SerializedName("token")
    String token;

    @Expose
    @SerializedName("newPassword")
    String newPassword;

    @Expose
    @SerializedName("confirmPassword")
    String confirmPassword;

    public UnauthorizedChangePasswordRequest(String token, String newPassword, String confirmPassword) {
        this.token = token;
        this.newPassword = newPassword;
        this.confirmPassword = confirmPassword;
    }
}
