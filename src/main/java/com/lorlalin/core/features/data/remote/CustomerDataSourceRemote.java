/*
 * Bridges customer operations from the customer manager in a shared ManagerContext to
 * CustomerDataSource. Login is offered as a LiveData that sends its request when it first gains an
 * active observer, posting a loading state and then success or error. The offer methods turn each
 * Response into onDataLoaded or onDataNotAvailable calls, and one of them merges rewards and
 * promotions into a single list. Only one instance is built, by the first getInstance call, and it
 * keeps the context given then.
 */
package com.lorlalin.core.features.data.remote;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.ellaza.asyncrequest.RequestContext;
import com.ellaza.asyncrequest.Response;
import com.ellaza.asyncrequest.ResponseListener;
import com.lorlalin.core.core.api.model.CardOffers;
import com.lorlalin.core.core.api.model.CardReward;
import com.lorlalin.core.core.api.model.CompanyBrand;
import com.lorlalin.core.core.api.model.Customer;
import com.lorlalin.core.core.api.model.OfferBehaviour;
import com.lorlalin.core.core.api.model.Promotions;
import com.lorlalin.core.core.api.model.Restaurant;
import com.lorlalin.core.core.app.ManagerContext;
import com.lorlalin.core.core.managers.CustomerServiceManager;
import com.lorlalin.core.core.managers.datasource.LoadDataCallback;
import com.lorlalin.core.features.data.CustomerDataSource;
import com.lorlalin.core.features.data.vo.Resource;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class CustomerDataSourceRemote implements CustomerDataSource {

    private static final String TAG = CustomerDataSourceRemote.class.getSimpleName();
    /**
     * Shared instance, set by the first getInstance call and not replaced afterwards.
     */
    private static CustomerDataSourceRemote INSTANCE;

    private ManagerContext mManagerContext;


    // Prevent direct instantiation.
    private CustomerDataSourceRemote(@NonNull ManagerContext managerContext) {
        mManagerContext = managerContext;
    }

    /**
     * Builds the instance only when none exists, so a context passed on a later call is ignored.
     */
    public static CustomerDataSourceRemote getInstance(@NonNull ManagerContext managerContext) {
        if (INSTANCE == null) {
            INSTANCE = new CustomerDataSourceRemote(managerContext);
        }
        return INSTANCE;
    }
//----------------------------------InnerMethods---------------------------------------------------------------------------------------------------------------

    @Override
    public LiveData<Resource<Customer>> login(Customer customer) {
        // Each call returns a new LiveData object, so every call to login sends its own request
        // once that object is observed.
        return new LiveData<Resource<Customer>>() {
            // onActive runs each time the number of active observers rises from zero to one, so
            // this flag keeps the request from being sent again when observers detach and
            // reattach.
            AtomicBoolean started = new AtomicBoolean(false);

            @Override
            protected void onActive() {
                super.onActive();
                // compareAndSet succeeds only for the first activation, even if two activations
                // race.
                if (started.compareAndSet(false, true)) {
                    // postValue can be called from any thread, which lets the same call serve here
                    // and in the response callback.
                    postValue(Resource.loading(null));
                    ResponseListener<Customer> listener = new ResponseListener<Customer>() {
                        @Override
                        public void onResponseReceive(@NonNull RequestContext requestContext, @NonNull Response<Customer> response) {
                            if (response.hasResult()) {
                                Customer customer = response.getResult();
                                Resource<Customer> value = Resource.success(customer);
                                postValue(value);
                            } else {
                                // The customer passed to login is kept as the error's data, so
                                // observers still have the submitted customer when the login
                                // fails.
                                Resource<Customer> value = Resource.error(response.getError().getLocalizedMessage(), customer);
                                postValue(value);
                            }
                        }
                    };
                    mManagerContext.getCustomerManager().loginCustomer(customer, listener);
                }
            }
        };
    }

    @Override
    public Restaurant.PaymentType getCustomerDefaultPaymentType() {
        throw new RuntimeException("getCustomerDefaultPaymentType() not implemented");
    }

    @Override
    public void setCustomerDefaultPaymentType(Restaurant.PaymentType paymentType) {
        throw new RuntimeException("setCustomerDefaultPaymentType() not implemented");
    }

    @Override
    public void getCardOffers(CompanyBrand appBrandType, LoadDataCallback<CardOffers> callback) {
        mManagerContext.getCustomerManager().getCardOffers(appBrandType, callback);
    }

    @Override
    public void getCardOffersByRestaurantId(int restaurantId, final LoadDataCallback<CardOffers> callback) {
        // Gets the offers for one restaurant and passes on the whole CardOffers object, without
        // merging its lists.
        mManagerContext.getCustomerManager().getOffersAndRewardsByRestaurantId(restaurantId, new ResponseListener<CardOffers>() {
            @Override
            public void onResponseReceive(@NonNull RequestContext requestContext, @NonNull Response<CardOffers> response) {
                if (response.hasResult()) {
                    callback.onDataLoaded(response.getResult());
                } else {
                    callback.onDataNotAvailable(response.getError().getLocalizedMessage());
                }
            }
        });
    }

    @Override
    public CustomerServiceManager getCustomerServiceManager() {
        // Hands out the manager itself, so callers can reach operations that this interface does
        // not wrap.
        return mManagerContext.getCustomerManager();
    }

    @Override
    public void getOffersAndRewards(int accountId, int restaurantId, int limit, int offset, final LoadDataCallback<List<OfferBehaviour>> callback) {
        // limit and offset are passed to the manager unchanged for paging.
        mManagerContext.getCustomerManager().getOffersAndRewards(accountId, restaurantId, limit, offset, new ResponseListener<CardOffers>() {
            @Override
            public void onResponseReceive(@NonNull RequestContext requestContext, @NonNull Response<CardOffers> response) {
                if (response.hasResult()) {
                    CardOffers cardOffers = response.getResult();
                    List<CardReward> rewards = cardOffers.getRewardsArrayList();
                    List<Promotions> promos = cardOffers.getPromotionsArrayList();

                    // A list that is null counts as zero; e.g. 3 rewards and 2 promotions give a
                    // capacity of 5, and both null give an empty list.
                    int initialCapacity = 0;
                    if (rewards != null) {
                        initialCapacity += rewards.size();
                    }
                    if (promos != null) {
                        initialCapacity += promos.size();
                    }

                    List<OfferBehaviour> offers = new ArrayList<>(initialCapacity);
                    // Rewards are added before promotions, so the combined list keeps that order.
                    if (rewards != null) {
                        offers.addAll(rewards);
                    }
                    if (promos != null) {
                        offers.addAll(promos);
                    }

                    callback.onDataLoaded(offers);
                } else {
                    // On failure the caller receives the error's localized message.
                    callback.onDataNotAvailable(response.getError().getLocalizedMessage());
                }
            }
        });
    }

    @Override
    public Customer getCustomer() {
        return mManagerContext.getCustomerManager().getCustomer();
    }

    @Override
    public MutableLiveData<Customer> getCustomerObservable() {
        // Returns the manager's own observable, so observers see the changes the manager posts to
        // it.
        return mManagerContext.getCustomerManager().getCustomerObservable();
    }


}
