/*
 * Carries a card number and a card holder email, optionally with a payment card program id sent
 * under paymentCardProgramID.
 */
package com.lorlalin.core.core.api.requests;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VerifyCardProfileRequest {

  @Expose
  @SerializedName("cardNumber")
  String cardNumber;

  @Expose
  @SerializedName("cardHolderEmail")
  String cardHolderEmail;

  @Expose
  @SerializedName("paymentCardProgramID")
  Integer paymentProgramId;

  /**
   * Leaves paymentProgramId null.
   */
  public VerifyCardProfileRequest(String cardNumber, String cardHolderEmail) {
    this.cardNumber = cardNumber;
    this.cardHolderEmail = cardHolderEmail;
  }

  /**
   * paymentProgramId is a boxed Integer, so passing null here gives the same object as the
   * two-argument constructor.
   */
  public VerifyCardProfileRequest(String cardNumber, String cardHolderEmail, Integer paymentProgramId) {
    this.cardNumber = cardNumber;
    this.cardHolderEmail = cardHolderEmail;
    this.paymentProgramId = paymentProgramId;
  }
}
