/*
 * Keeps the customer's default payment type in a private SharedPreferences file and reads it back
 * as a Restaurant.PaymentType, storing the type's text form and parsing it on the way out. A
 * single instance, built on the first getInstance call, serves every caller.
 */
package com.lorlalin.core.features.data.local;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.lorlalin.core.core.api.model.CardOffers;
import com.lorlalin.core.core.api.model.CompanyBrand;
import com.lorlalin.core.core.api.model.Customer;
import com.lorlalin.core.core.api.model.OfferBehaviour;
import com.lorlalin.core.core.api.model.Restaurant;
import com.lorlalin.core.core.app.ManagerContext;
import com.lorlalin.core.core.managers.CustomerServiceManager;
import com.lorlalin.core.core.managers.datasource.LoadDataCallback;
import com.lorlalin.core.features.data.CustomerDataSource;
import com.lorlalin.core.features.data.vo.Resource;

import java.util.List;

public class CustomerDataSourceLocal implements CustomerDataSource {

    private static CustomerDataSourceLocal INSTANCE;

    /**
     * Private preferences file named by PREFS_PAYMANTS, holding the default payment method under
     * DEFAULT_PAYMENT_METHOD_KEY.
     */
    private SharedPreferences mSharedPreferences;

    private static final String DEFAULT_PAYMENT_METHOD_KEY = "default_payment_method";
    private static final String PREFS_PAYMANTS = "prefs_payments";

    private CustomerDataSourceLocal(@NonNull ManagerContext managerContext) {
        mSharedPreferences = managerContext.getAppContext().getSharedPreferences(
                PREFS_PAYMANTS, Context.MODE_PRIVATE);
    }

    /**
     * The managerContext of the first call decides which application context opens the
     * preferences. Later calls ignore their argument.
     */
    public static CustomerDataSourceLocal getInstance(@NonNull ManagerContext managerContext) {
        if (INSTANCE == null) {
            INSTANCE = new CustomerDataSourceLocal(managerContext);
        }

        return INSTANCE;
    }

    @Override
    public Customer getCustomer() {
        throw new RuntimeException("getCustomer() not implemented");
    }

    @Override
    public Restaurant.PaymentType getCustomerDefaultPaymentType() {
        // A missing key reads as the empty string, so a customer who never chose a method gets
        // PaymentType.Unknown and no parse is attempted.
        String defaultPayment = mSharedPreferences.getString(DEFAULT_PAYMENT_METHOD_KEY, "");
        if (defaultPayment.isEmpty()) {
            return Restaurant.PaymentType.Unknown;
        } else {
            // Turns the stored text back into a PaymentType. The text is whatever
            // setCustomerDefaultPaymentType wrote with toString.
            return Restaurant.PaymentType.toPaymentType(defaultPayment);
        }
    }

    @Override
    public void setCustomerDefaultPaymentType(Restaurant.PaymentType paymentType) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        // A null paymentType throws a NullPointerException here, because toString is called on it.
        editor.putString(DEFAULT_PAYMENT_METHOD_KEY, paymentType.toString());
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a read that follows already sees the new value.
        editor.apply();
    }

    @Override
    public MutableLiveData<Customer> getCustomerObservable() {
        throw new RuntimeException("getCustomerObservable() not implemented");
    }

    @Override
    public LiveData<Resource<Customer>> login(Customer customer) {
        throw new RuntimeException("login() not implemented");
    }

    @Override
    public void getCardOffers(CompanyBrand companyBrand, LoadDataCallback<CardOffers> callback) {
        throw new RuntimeException("getCardOffers() not implemented");
    }

    @Override
    public void getCardOffersByRestaurantId(int restaurantId, LoadDataCallback<CardOffers> callback) {
        throw new RuntimeException("getCardOffersByRestaurantId() not implemented");
    }

    @Override
    public CustomerServiceManager getCustomerServiceManager() {
        throw new RuntimeException("getCustomerServiceManager() not implemented");
    }

    @Override
    public void getOffersAndRewards(int page, int size, int restaurant, int programID, LoadDataCallback<List<OfferBehaviour>> callback) {
        throw new RuntimeException("getOffersAndRewards() not implemented");
    }
}
