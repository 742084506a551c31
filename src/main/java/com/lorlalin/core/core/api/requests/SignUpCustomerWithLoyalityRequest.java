/*
 * Wraps a Customer under customerData, the same JSON shape as SignUpCustomerRequest, and also
 * exposes it through a getter so callers can read the data back.
 */
package com.lorlalin.core.core.api.requests;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorlalin.core.core.api.model.Customer;

public class SignUpCustomerWithLoyalityRequest {

  @Expose
  @SerializedName("customerData")
  Customer customerData;

  public SignUpCustomerWithLoyalityRequest(Customer customerData) {
    this.customerData = customerData;
  }

  public Customer getCustomerData() {
    return customerData;
  }
}
