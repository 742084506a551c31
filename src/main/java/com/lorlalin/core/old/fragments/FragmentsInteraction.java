/*
 * Declares one accessor through which a host supplies the current Customer.
 */
package com.lorlalin.core.old.fragments;

import com.lorlalin.core.core.api.model.Customer;

public interface FragmentsInteraction {

    Customer getCustomer();

}
