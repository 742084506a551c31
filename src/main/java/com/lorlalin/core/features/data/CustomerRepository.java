/*
 * Serves customer data as one CustomerDataSource built over two others. Every call goes to the
 * remote source, except reading and writing the default payment type, which use the local source.
 * The repository keeps no data of its own, so results, threading and callback timing are whatever
 * the chosen source provides.
 */
package com.lorlalin.core.features.data;

import androidx.annotation.NonNull;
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

/**
 * Delegates customer data requests to the remote and local data sources.
 */
public class CustomerRepository implements CustomerDataSource {

    /**
     * Shared instance, created by the first getInstance call and kept afterwards.
     */
    private static CustomerRepository INSTANCE = null;

    private final CustomerDataSource mCustomerRemoteDataSource;

    private final CustomerDataSource mCustomerLocalDataSource;

    // Prevent direct instantiation.
    private CustomerRepository(@NonNull CustomerDataSource customerRemoteDataSource,
                               @NonNull CustomerDataSource customerLocalDataSource
    ) {
        mCustomerRemoteDataSource = customerRemoteDataSource;
        mCustomerLocalDataSource = customerLocalDataSource;
    }

    /**
     * Only the first call's sources are used. Later calls return the existing instance and ignore
     * their arguments, so passing different sources afterwards has no effect.
     */
    public static CustomerRepository getInstance(CustomerDataSource customerRemoteDataSource, CustomerDataSource customerLocalDataSource) {
        if (INSTANCE == null) {
            INSTANCE = new CustomerRepository(customerRemoteDataSource, customerLocalDataSource);
        }
        return INSTANCE;
    }

    @Override
    public Customer getCustomer() {
        return mCustomerRemoteDataSource.getCustomer();
    }

    @Override
    public Restaurant.PaymentType getCustomerDefaultPaymentType() {
        // Read from the local source only, so a value set through setCustomerDefaultPaymentType is
        // what comes back here.
        return mCustomerLocalDataSource.getCustomerDefaultPaymentType();
    }

    @Override
    public void setCustomerDefaultPaymentType(Restaurant.PaymentType paymentType) {
        mCustomerLocalDataSource.setCustomerDefaultPaymentType(paymentType);
    }

    @Override
    public MutableLiveData<Customer> getCustomerObservable() {
        // The caller gets the remote source's own MutableLiveData object, so anything posted to it
        // reaches every observer of that object.
        return mCustomerRemoteDataSource.getCustomerObservable();
    }

    @Override
    public LiveData<Resource<Customer>> login(Customer customer) {
        return mCustomerRemoteDataSource.login(customer);
    }

    @Override
    public void getCardOffers(CompanyBrand companyBrand, final LoadDataCallback<CardOffers> callback){
        // Asynchronous pass-through: the result or failure arrives through the callback from the
        // remote source, not as a return value.
        mCustomerRemoteDataSource.getCardOffers(companyBrand, callback);
    }

    @Override
    public void getCardOffersByRestaurantId(int iRestaurantId, final LoadDataCallback<CardOffers> callback){
        mCustomerRemoteDataSource.getCardOffersByRestaurantId(iRestaurantId, callback);
    }

    @Override
    public CustomerServiceManager getCustomerServiceManager(){
        return mCustomerRemoteDataSource.getCustomerServiceManager();
    }

    @Override
    public void getOffersAndRewards(int iRestaurantId, int branchId, int iPoints, int iPage, LoadDataCallback<List<OfferBehaviour>> callback) {
        mCustomerRemoteDataSource.getOffersAndRewards(iRestaurantId, branchId, iPoints, iPage, callback);
    }

}
