/*
 * Wraps a Customer under the customerData key for sign-up, the same JSON shape the update and
 * loyalty sign-up bodies use.
 */
package com.lorlalin.core.core.api.requests;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorlalin.core.core.api.model.Customer;

public class SignUpCustomerRequest {

  @Expose
  @SerializedName("customerData")
  Customer customer;

  public SignUpCustomerRequest(Customer customer) {
    this.customer = customer;
  }
}
