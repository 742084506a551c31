/*
 * Contract for everything about the signed-in customer: an observable and a direct customer value,
 * login as a LiveData Resource, the service manager, and card offers by brand or restaurant. It
 * also covers paged offers and rewards, and the customer's default payment type. The offer lookups
 * answer through LoadDataCallback.
 */
package com.lorlalin.core.features.data;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.lorlalin.core.core.api.model.CardOffers;
import com.lorlalin.core.core.api.model.CompanyBrand;
import com.lorlalin.core.core.api.model.Customer;
import com.lorlalin.core.core.api.model.OfferBehaviour;
import com.lorlalin.core.core.api.model.Restaurant;
import com.lorlalin.core.core.managers.CustomerServiceManager;
import com.lorlalin.core.core.managers.datasource.LoadDataCallback;
import com.lorlalin.core.features.data.vo.Resource;

import java.util.List;

public interface CustomerDataSource {

    /**
     * Returns a mutable observable; MyCardsViewModel exposes this same object to the cards screen.
     */
    MutableLiveData<Customer> getCustomerObservable();

    Customer getCustomer();

    LiveData<Resource<Customer>> login(Customer customer);

    CustomerServiceManager getCustomerServiceManager();

    void getCardOffers(final CompanyBrand brand, final LoadDataCallback<CardOffers> callback);

    void getCardOffersByRestaurantId(final int restaurantId, final LoadDataCallback<CardOffers> callback);

    /**
     * Results are paged: page and pageSize select which slice of the offers and rewards list the
     * callback receives.
     */
    void getOffersAndRewards(final int brandId, final int customerId, final int page, final int pageSize,
                             final LoadDataCallback<List<OfferBehaviour>> callback);

    void setCustomerDefaultPaymentType(Restaurant.PaymentType selectedCard);

    Restaurant.PaymentType getCustomerDefaultPaymentType();
}
