/*
 * Gives the cards screen one object to observe the current customer and to ask for card data. Each
 * load forwards its callback unchanged to the shared CustomerCardsDataSource, and card add or
 * remove events only force that source to refresh. The customer LiveData is the data source's own
 * observable, so updates there reach this screen.
 */
package com.lorlalin.core.features.cards;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.lorlalin.core.core.api.model.Customer;
import com.lorlalin.core.core.api.model.CustomerCard;
import com.lorlalin.core.core.api.model.PaymentCardProgram;
import com.lorlalin.core.core.app.Settings;
import com.lorlalin.core.core.managers.datasource.CustomerCardsDataSource;
import com.lorlalin.core.core.managers.datasource.LoadDataCallback;
import com.lorlalin.core.features.data.CustomerDataSource;

import java.util.List;

public class MyCardsViewModel extends AndroidViewModel {

    private Settings settings;

    private CustomerCardsDataSource cardsRepository;

    private final MutableLiveData<Customer> customer;


    /**
     * The constructor needs extra dependencies beyond the Application, so the default
     * AndroidViewModel factory cannot build this class and a custom factory must supply them.
     */
    public MyCardsViewModel(@NonNull Application application,
                            CustomerCardsDataSource cardsDataSource, Settings settings, CustomerDataSource customerDataSource) {
        super(application);
        cardsRepository = cardsDataSource;
        this.settings = settings;

        // The data source's instance is kept rather than copied, so customer changes posted there
        // reach observers of this view model.
        customer = customerDataSource.getCustomerObservable();
    }


    public MutableLiveData<Customer> getCustomer() {
        return customer;
    }

    public void getPaymentPrograms(LoadDataCallback<List<PaymentCardProgram>> callback){
        cardsRepository.getAllPaymentPrograms(callback);
    }

    public void getCustomerCards(LoadDataCallback<List<CustomerCard>> callback){
        // These are the cards that carry a balance; payment cards come from the separate call
        // below.
        cardsRepository.getCardsWithBalance(callback);
    }

    public void getPaymentCards(LoadDataCallback<List<CustomerCard>> callback){
        cardsRepository.getPaymentCards(callback);
    }


    public void cardRemoved() {
        cardsRepository.refreshCards();
    }

    /**
     * Adding and removing both make the source reload all cards, because neither path updates a
     * single card in place.
     */
    public void cardAdded() {
        cardsRepository.refreshCards();
    }

}
