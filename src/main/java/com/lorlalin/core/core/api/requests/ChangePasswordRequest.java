package com.lorlalin.core.core.api.requests;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Password change body. phone is null when the customer is named by the URL; Gson then leaves the
 * key out.
 */
public class ChangePasswordRequest {

    @Expose
    @SerializedName("phone")
    String phone;

    @Expose
    @SerializedName("oldPassword")
    String oldPassword;

    @Expose
    @SerializedName("newPassword")
    String newPassword;

    public ChangePasswordRequest(String phone, String oldPassword, String newPassword) {
        this.phone = phone;
        this.oldPassword = oldPassword;
        this.newPassword = newPassword;
    }
}
