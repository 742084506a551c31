/*
 * Sends only an email address, under the email key, for a password reset.
 */
package com.lorlalin.core.core.api.requests;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ResetPasswordRequest {

  @Expose
  @SerializedName("email")
  String email;

  public ResetPasswordRequest(String email) {
    this.email = email;
  }
}
