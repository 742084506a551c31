/*
 * Adapts the card operations of the customer and restaurant managers, reached through one shared
 * ManagerContext, to the callback shapes that CustomerCardsDataSource declares. Each method that
 * sends a request hands the manager an anonymous listener, and that listener turns the outcome
 * into onDataLoaded or onDataNotAvailable calls, or passes selected events on to a caller's
 * OnUserCardsChangedListener. Card-event listeners react only to onError and onUserCardsAdded,
 * plus onUserCardRemoved for removal, so a result arrives only if the manager reports it through
 * one of those events. After addCard or generateGiftCard succeeds, the new card is appended to the
 * manager's current customer before the caller hears of it.
 */
package com.lorlalin.core.features.data.remote;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.ellaza.asyncrequest.AsyncResult;
import com.ellaza.asyncrequest.RequestContext;
import com.ellaza.asyncrequest.Response;
import com.ellaza.asyncrequest.ResponseListener;
import com.ellaza.asyncrequest.errors.ConnectionError;
import com.ellaza.asyncrequest.errors.ResponseError;
import com.lorlalin.core.core.api.model.AddCustomerCard;
import com.lorlalin.core.core.api.model.AddCustomerCardData;
import com.lorlalin.core.core.api.model.Amount;
import com.lorlalin.core.core.api.model.BaseProgram;
import com.lorlalin.core.core.api.model.Customer;
import com.lorlalin.core.core.api.model.CustomerCard;
import com.lorlalin.core.core.api.model.PaymentCardBalance;
import com.lorlalin.core.core.api.model.PaymentCardProgram;
import com.lorlalin.core.core.api.model.Restaurant;
import com.lorlalin.core.core.api.requests.GenerateCardRequest;
import com.lorlalin.core.core.app.ManagerContext;
import com.lorlalin.core.core.exception.Failure;
import com.lorlalin.core.core.interactor.UseCase;
import com.lorlalin.core.core.managers.datasource.CustomerCardsDataSource;
import com.lorlalin.core.core.managers.datasource.LoadDataCallback;
import com.lorlalin.core.core.managers.datasource.LoadDataCallback2;
import com.lorlalin.core.core.managers.errors.ApiError;
import com.lorlalin.core.features.data.vo.Resource;
import com.lorlalin.core.utils.ui.listeners.OnUserCardsChangedListener;

import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class CustomerCardsDataSourceRemote implements CustomerCardsDataSource {

    /**
     * Shared instance, set by the first getInstance call and not replaced afterwards.
     */
    private static com.lorlalin.core.features.data.remote.CustomerCardsDataSourceRemote INSTANCE;

    /**
     * Gives access to the customer manager, the restaurant manager and the settings that every
     * request here goes through.
     */
    private ManagerContext mManagerContext;


    // Prevent direct instantiation.
    private CustomerCardsDataSourceRemote(@NonNull ManagerContext managerContext) {
        mManagerContext = managerContext;
    }

    /**
     * Builds the instance only when none exists, so the context passed on a later call is ignored
     * and every caller shares whichever context came first.
     */
    public static com.lorlalin.core.features.data.remote.CustomerCardsDataSourceRemote getInstance(@NonNull ManagerContext managerContext) {
        if (INSTANCE == null) {
            INSTANCE = new com.lorlalin.core.features.data.remote.CustomerCardsDataSourceRemote(managerContext);
        }
        return INSTANCE;
    }
//----------------------------------InnerMethods---------------------------------------------------------------------------------------------------------------

    @Override
    public void getPaymentCards(final LoadDataCallback<List<CustomerCard>> callback) {

    }

    @Override
    public PaymentCardProgram[] getPaymentPrograms() {
        return null;
    }

    @Override
    public void savePaymentPrograms(PaymentCardProgram[] programs) {

    }

    @Override
    public void saveCustomerCards(CustomerCard[] cards) {

    }

    @Override
    public CustomerCard[] getAllCards() {
        throw new UnsupportedOperationException("Not implemented getAllCards() in CustomerCardsDataSourceRemote");
    }

    @Override
    public void reloadCustomerCard(@NotNull Restaurant restaurant, @NotNull CustomerCard customerCard, @NotNull Amount amount, @NotNull LoadDataCallback<CustomerCard> callback) {
        // Only errors and the add-card event reach the callback, so the reloaded card is delivered
        // only if the manager reports it through onUserCardsAdded.
        mManagerContext.getCustomerManager().reloadCustomerCard(restaurant, customerCard, amount, new OnUserCardsChangedListener() {
            @Override
            public void onUserBalanceChanged(PaymentCardBalance balance) {

            }

            @Override
            public void onError(ResponseError error) {
                // An ApiError is reported by its code rather than its message. An error of any
                // other type is reported by its message.
                if (error instanceof ApiError) {
                    callback.onDataNotAvailable(((ApiError) error).getCode());
                } else if (error instanceof ConnectionError) {
                    callback.onDataNotAvailable(((ConnectionError) error).getMessage());
                } else {
                    callback.onDataNotAvailable(error.getMessage());
                }
            }

            @Override
            public void onUserCardRemoved(CustomerCard card, PaymentCardBalance balance, List<CustomerCard> customerCards) {

            }

            @Override
            public void onUserCardUpdated(CustomerCard card, PaymentCardBalance balance) {

            }

            @Override
            public void onUserCardsAdded(Customer customer, CustomerCard card) {
                // Unlike addCard, the reloaded card is not appended to the current customer here;
                // it goes straight to the caller.
                callback.onDataLoaded(card);
            }

            @Override
            public void onUserCardsChanged(Customer customer) {

            }
        });
    }

    @Override
    public void refreshPaymentCardPrograms() {
    }

    @Override
    public void reloadCustomerCard(@NotNull Restaurant restaurant, @NotNull CustomerCard customerCard, @NotNull Amount amount, @NotNull LoadDataCallback2<CustomerCard> callback) {

    }

    @Override
    public void addCardForTransfer(int firstCardProgramId, int secondCardProgramId, String firstCardNumber, String pin, final LoadDataCallback<PaymentCardBalance> callback) {
        // The result comes back as a single Response rather than as card events, so success and
        // failure are told apart by hasResult.
        mManagerContext.getCustomerManager().addCardForTransfer(firstCardProgramId, secondCardProgramId, firstCardNumber, pin, new ResponseListener<PaymentCardBalance>() {
            @Override
            public void onResponseReceive(@NonNull RequestContext requestContext, @NonNull Response<PaymentCardBalance> response) {
                if (response.hasResult()) {
                    callback.onDataLoaded(response.getResult());
                } else {
                    // On failure the caller receives the error's localized message rather than an
                    // error code.
                    callback.onDataNotAvailable(response.getError().getLocalizedMessage());
                }

            }
        });
    }

    @Override
    public void addCard(int restaurantId, final AddCustomerCard customerCard, final LoadDataCallback<CustomerCard> callback) {
        // The manager takes the card before the restaurant id, the reverse of this method's
        // parameter order.
        mManagerContext.getCustomerManager().addCard(customerCard, restaurantId, new OnUserCardsChangedListener() {
            @Override
            public void onUserBalanceChanged(PaymentCardBalance balance) {

            }

            @Override
            public void onError(ResponseError error) {
                // An ApiError is reported by its code and anything else by getMessage; a
                // ConnectionError ends up the same as in reloadCustomerCard, because getMessage
                // dispatches on the runtime type either way.
                if (error instanceof ApiError){
                    ApiError apiError = (ApiError) error;
                    callback.onDataNotAvailable(apiError.getCode());
                }else
                    callback.onDataNotAvailable(error.getMessage());
            }

            @Override
            public void onUserCardRemoved(CustomerCard card, PaymentCardBalance balance, List<CustomerCard> customerCards) {

            }

            @Override
            public void onUserCardUpdated(CustomerCard card, PaymentCardBalance balance) {

            }

            @Override
            public void onUserCardsAdded(Customer customer, CustomerCard card) {
                // The card is appended to the manager's cached customer before the caller is
                // notified, so code that reads getCustomer() inside onDataLoaded already sees it;
                // this relies on the manager having a current customer at this point.
                mManagerContext.getCustomerManager().getCustomer().addCard(card);
                callback.onDataLoaded(card);
            }

            @Override
            public void onUserCardsChanged(Customer customer) {

            }
        });
    }

    @Override
    public void generateGiftCard(int restaurantId, final GenerateCardRequest request, final LoadDataCallback<CustomerCard> callback) {
        // The request comes before the restaurant id in the manager call, the reverse of this
        // method's own parameter order.
        mManagerContext.getCustomerManager().generateGiftCard(request, restaurantId, new OnUserCardsChangedListener() {
            @Override
            public void onUserBalanceChanged(PaymentCardBalance balance) {

            }

            @Override
            public void onError(ResponseError error) {
                // Every error, an ApiError included, is reported by its message here and never by
                // its code.
                callback.onDataNotAvailable(error.getMessage());
            }

            @Override
            public void onUserCardRemoved(CustomerCard card, PaymentCardBalance balance, List<CustomerCard> customerCards) {

            }

            @Override
            public void onUserCardUpdated(CustomerCard card, PaymentCardBalance balance) {

            }

            @Override
            public void onUserCardsAdded(Customer customer, CustomerCard card) {
                // As in addCard, the new gift card joins the cached customer before onDataLoaded
                // runs.
                mManagerContext.getCustomerManager().getCustomer().addCard(card);
                callback.onDataLoaded(card);
            }

            @Override
            public void onUserCardsChanged(Customer customer) {

            }
        });
    }

    @Override
    public void updateCustomerCard(CustomerCard customerCard, AddCustomerCard card, final OnUserCardsChangedListener callback) {
        // Relays errors and the add-card event to the caller's listener unchanged; balance,
        // update, removal and general-change events are dropped, so the updated card reaches the
        // caller only through onUserCardsAdded.
        mManagerContext.getCustomerManager().updateCustomerCard(customerCard, card, new OnUserCardsChangedListener() {
            @Override
            public void onUserBalanceChanged(PaymentCardBalance balance) {

            }

            @Override
            public void onError(ResponseError error) {
                // The original ResponseError is passed through, so the caller can inspect its type
                // and code itself.
                callback.onError(error);
            }

            @Override
            public void onUserCardRemoved(CustomerCard card, PaymentCardBalance balance, List<CustomerCard> customerCards) {

            }

            @Override
            public void onUserCardUpdated(CustomerCard card, PaymentCardBalance balance) {

            }

            @Override
            public void onUserCardsAdded(Customer customer, CustomerCard card) {
                callback.onUserCardsAdded(customer, card);
            }

            @Override
            public void onUserCardsChanged(Customer customer) {

            }
        });
    }

    @Override
    public void updateCustomerCard(CustomerCard customerCard, AddCustomerCard card, final LoadDataCallback2<CustomerCard> callback) {
        // Same manager call as the listener variant above, but it reports through
        // LoadDataCallback2 and its Failure type.
        mManagerContext.getCustomerManager().updateCustomerCard(customerCard, card, new OnUserCardsChangedListener() {
            @Override
            public void onUserBalanceChanged(PaymentCardBalance balance) {

            }

            @Override
            public void onError(ResponseError error) {
                // Every error becomes a generic server Failure, so the ResponseError's type, code
                // and message are not passed on.
                callback.onDataNotAvailable(new Failure.ServerError());
            }

            @Override
            public void onUserCardRemoved(CustomerCard card, PaymentCardBalance balance, List<CustomerCard> customerCards) {

            }

            @Override
            public void onUserCardUpdated(CustomerCard card, PaymentCardBalance balance) {

            }

            @Override
            public void onUserCardsAdded(Customer customer, CustomerCard card) {
                // The updated card arrives through the add-card event, as in the listener variant.
                callback.onDataLoaded(card);
            }

            @Override
            public void onUserCardsChanged(Customer customer) {

            }
        });
    }

    @Override
    public void addCard(AddCustomerCardData customerCard, LoadDataCallback2<CustomerCard> callback) {

    }

    @Override
    public void removeCustomerCard(CustomerCard customerCard, final OnUserCardsChangedListener callback) {
        // Only errors and the removal event are relayed; the caller gets no other card event from
        // this request.
        mManagerContext.getCustomerManager().removeCustomerCard(customerCard, new OnUserCardsChangedListener() {
            @Override
            public void onUserBalanceChanged(PaymentCardBalance balance) {

            }

            @Override
            public void onError(ResponseError error) {
                callback.onError(error);
            }

            @Override
            public void onUserCardRemoved(CustomerCard card, PaymentCardBalance balance, List<CustomerCard> customerCards) {
                // The balance the manager supplies is replaced with null, so the caller's listener
                // receives only the removed card and the list of cards that came with the event.
                callback.onUserCardRemoved(card, null, customerCards);
            }

            @Override
            public void onUserCardUpdated(CustomerCard card, PaymentCardBalance balance) {

            }

            @Override
            public void onUserCardsAdded(Customer customer, CustomerCard card) {

            }

            @Override
            public void onUserCardsChanged(Customer customer) {

            }
        });
    }

    @Override
    public void addCard(AddCustomerCard card, int restaurantId, final OnUserCardsChangedListener callback) {
        // Unlike the callback-based addCard, this variant does not append the new card to the
        // cached customer; the caller's listener decides what to do with it.
        mManagerContext.getCustomerManager().addCard(card, restaurantId, new OnUserCardsChangedListener() {
            @Override
            public void onUserBalanceChanged(PaymentCardBalance balance) {

            }

            @Override
            public void onError(ResponseError error) {
                callback.onError(error);
            }

            @Override
            public void onUserCardRemoved(CustomerCard card, PaymentCardBalance balance, List<CustomerCard> customerCards) {

            }

            @Override
            public void onUserCardUpdated(CustomerCard card, PaymentCardBalance balance) {

            }

            @Override
            public void onUserCardsAdded(Customer customer, CustomerCard card) {
                callback.onUserCardsAdded(customer, card);
            }

            @Override
            public void onUserCardsChanged(Customer customer) {

            }
        });
    }

    @Override
    public void getPaymentCardBalance(CustomerCard customerCard, final LoadDataCallback<CustomerCard> callback) {
        // The card with its balance is delivered through the add-card event; onUserBalanceChanged
        // is ignored, so a result sent only as a balance change never reaches the callback.
        mManagerContext.getCustomerManager().getPaymentCardBalance(customerCard, new OnUserCardsChangedListener() {
            @Override
            public void onUserBalanceChanged(PaymentCardBalance balance) {

            }

            @Override
            public void onError(ResponseError error) {
                // The caller gets the localized message, whatever the error type.
                callback.onDataNotAvailable(error.getLocalizedMessage());
            }

            @Override
            public void onUserCardRemoved(CustomerCard card, PaymentCardBalance balance, List<CustomerCard> customerCards) {

            }

            @Override
            public void onUserCardUpdated(CustomerCard card, PaymentCardBalance balance) {

            }

            @Override
            public void onUserCardsAdded(Customer customer, CustomerCard card) {
                callback.onDataLoaded(card);
            }

            @Override
            public void onUserCardsChanged(Customer customer) {

            }
        });
    }

    @Override
    public void refreshCards() {

    }

    @Override
    public void removeCards() {

    }

    @Override
    public void getPaymentCardBalance(CustomerCard customerCard, LoadDataCallback2<CustomerCard> callback) {

    }

    @Override
    public void getPaymentCardBalances(CustomerCard customerCard, LoadDataCallback<List<PaymentCardBalance>> callback) {
        // The callback goes straight to the manager, so the manager alone decides how results and
        // errors reach it.
        mManagerContext.getCustomerManager().getPaymentCardBalances(customerCard, callback);
    }

    @Override
    public void getAllPaymentPrograms(final LoadDataCallback<List<PaymentCardProgram>> callback) {
        // The application name from settings is sent with the request, so the programs returned
        // depend on the configured app.
        mManagerContext.getRestaurantManager().getAllPaymentPrograms(mManagerContext.getSettings().getAppName(), new ResponseListener<PaymentCardProgram[]>() {
            @Override
            public void onResponseReceive(@NonNull RequestContext requestContext, @NonNull Response<PaymentCardProgram[]> response) {
                if (response.hasResult()) {
                    // Arrays.asList wraps the returned array as a fixed-size list, so callers can
                    // replace elements but cannot add or remove any.
                    callback.onDataLoaded(Arrays.asList(response.getResult()));
                } else {
                    callback.onDataNotAvailable(response.getError().getLocalizedMessage());
                }
            }
        });
    }

    @Override
    public void getCardsWithBalance(final LoadDataCallback<List<CustomerCard>> callback) {
        // Fetches the cards of the manager's current customer, whichever customer the manager
        // holds when this runs.
        mManagerContext.getCustomerManager().getCustomerCardsWithBalance(mManagerContext.getCustomerManager().getCustomer(), new ResponseListener<CustomerCard[]>() {
            @Override
            public void onResponseReceive(@NonNull RequestContext requestContext, @NonNull Response<CustomerCard[]> response) {
                if (response.hasResult()) {
                    callback.onDataLoaded(Arrays.asList(response.getResult()));
                } else {
                    String errorMessage = response.getError().getMessage();
                    // Falls back to a fixed text when the error has no message, e.g. a null
                    // getMessage() gives "Sorry, Unknown Error" rather than passing null on.
                    callback.onDataNotAvailable(errorMessage != null ? errorMessage : "Sorry, Unknown Error");
                }
            }
        });
    }


    @Override
    public AsyncResult<CustomerCard[]> getCardsWithBalanceSync() {
        // The listener given to the manager does nothing, so the cards are read only through the
        // returned AsyncResult, on the caller's terms.
        return mManagerContext.getCustomerManager().getCustomerCardsWithBalance(mManagerContext.getCustomerManager().getCustomer(), new ResponseListener<CustomerCard[]>() {
                    @Override
                    public void onResponseReceive(@NonNull RequestContext requestContext, @NonNull Response<CustomerCard[]> response) {

                    }
                }
        );
    }

    @Override
    public void getCustomerCardsByPrograms(List<BaseProgram> programs, boolean requireBalance, UseCase.Callback<List<CustomerCard>> callback) {

    }

    @Override
    public MutableLiveData<Resource<List<CustomerCard>>> getCardsWithBalance() {
        throw new RuntimeException("Not implemented");
    }

    @Override
    public MutableLiveData<Resource<List<PaymentCardProgram>>> getAllPaymentPrograms() {
        throw new RuntimeException("Not implemented");
    }
}
