package com.lorlalin.core.features.delivery

import com.lorlalin.core.core.api.model.Customer
import com.lorlalin.core.core.interactor.UseCase
import com.lorlalin.core.core.managers.CustomerServiceDataSource

/**
 * UseCase name: GetCustomer
 */

class GetCustomer(private val customerRepository: CustomerServiceDataSource) : UseCase<Customer, UseCase.None>() {

    /**
     * Gets the customer from the repository, or reports NoCustomerData if there is none
     */
    public override fun run(params: None, callback: Callback<Customer>) {
        val result = customerRepository.getCustomer()
        // A null customer is reported as NoCustomerData rather than passed on, so the callback is
        // called exactly once, on one path.
        if (result != null) callback.onDataLoaded(result)
            else callback.onDataNotAvailable(DeliveryFailure.NoCustomerData())
    }
}
