package com.lorlalin.core.core.managers;

import androidx.lifecycle.LiveData;

import com.ellaza.asyncrequest.AsyncResult;
import com.ellaza.asyncrequest.ResponseListener;
import com.lorlalin.core.core.api.model.CardInfo;
import com.lorlalin.core.core.api.model.Customer;
import com.lorlalin.core.core.api.model.CustomerCard;
import com.lorlalin.core.core.api.model.History;
import com.lorlalin.core.features.data.vo.Resource;
import com.lorlalin.core.utils.ui.listeners.OnUserCardsChangedListener;

/**
 * Customer login, profile, history and card operations used by the app.
 */
public interface CustomerServiceDataSource {

    void loginCustomer(Customer customer, ResponseListener<Customer> listener);

    /**
     * Logs in with an existing token instead of customer details.
     */
    void loginCustomer(String token, ResponseListener<Customer> listener);

    void updateCustomer(Customer customer, ResponseListener<Customer> listener);

    /**
     * Returns history entries starting at offset, at most limit of them.
     */
    void getHistory(int brandId, int limit, int offset, ResponseListener<History[]> responseListener);

    /**
     * Fetch all cards belonging to given customer.
     * @param customer Customer to fetch cards for.
     * @param listener Callback for response.
     */
    AsyncResult<CustomerCard[]> getCustomerCardsWithBalance(Customer customer, ResponseListener<CustomerCard[]> listener);

   /**
    * Same card fetch, but the result goes to an OnUserCardsChangedListener instead of a
    * ResponseListener.
    */
   AsyncResult<CustomerCard[]> getCustomerCardsWithBalance(OnUserCardsChangedListener cardsChangedListener, Customer customer);

    LiveData<Resource<CardInfo>> readCard(int timeLeftSec, int i);

    void setCustomerProfile( Customer customer, boolean setCustomerOnly);

    Customer getCustomer();

    void setCustomerToDefault();


}
