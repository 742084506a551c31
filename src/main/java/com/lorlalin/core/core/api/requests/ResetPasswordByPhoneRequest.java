/*
 * Sends only a phone number, under the phone key, for a password reset.
 */
package com.lorlalin.core.core.api.requests;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ResetPasswordByPhoneRequest {

  @Expose
  @SerializedName("phone")
  String phone;

  public ResetPasswordByPhoneRequest(String phone) {
    this.phone = phone;
  }

}
