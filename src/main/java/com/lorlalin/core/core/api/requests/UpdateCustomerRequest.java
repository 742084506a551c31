/*
 * Wraps the Customer to be updated under the customerData key, the same shape the sign-up bodies
 * use.
 */
package com.lorlalin.core.core.api.requests;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorlalin.core.core.api.model.Customer;

public class UpdateCustomerRequest {

  @Expose
  @SerializedName("customerData")
  Customer customer;

  public UpdateCustomerRequest(Customer customer) {
    this.customer = customer;
  }
}
