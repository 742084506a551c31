/*
 * Declares the contract for customer card and payment program data: listing cards with or without
 * balances, caching them, adding, updating and removing cards, reading and reloading balances, and
 * generating gift cards. Many operations come as overloads that differ only in how the result is
 * delivered: LoadDataCallback, LoadDataCallback2, UseCase.Callback, OnUserCardsChangedListener, a
 * MutableLiveData of Resource, or an AsyncResult. Card arrays and payment program arrays each have
 * a matching get and save method.
 */
package com.lorlalin.core.core.managers.datasource;

import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;

import com.ellaza.asyncrequest.AsyncResult;
import com.lorlalin.core.core.api.model.AddCustomerCard;
import com.lorlalin.core.core.api.model.AddCustomerCardData;
import com.lorlalin.core.core.api.model.Amount;
import com.lorlalin.core.core.api.model.BaseProgram;
import com.lorlalin.core.core.api.model.CustomerCard;
import com.lorlalin.core.core.api.model.PaymentCardBalance;
import com.lorlalin.core.core.api.model.PaymentCardProgram;
import com.lorlalin.core.core.api.model.Restaurant;
import com.lorlalin.core.core.api.requests.GenerateCardRequest;
import com.lorlalin.core.core.interactor.UseCase;
import com.lorlalin.core.features.data.vo.Resource;
import com.lorlalin.core.utils.ui.listeners.OnUserCardsChangedListener;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface CustomerCardsDataSource {
    void getPaymentCards(LoadDataCallback<List<CustomerCard>> callback);

    void getCardsWithBalance(LoadDataCallback<List<CustomerCard>> callback);

    void refreshCards();

    void removeCards();

    void saveCustomerCards(CustomerCard[] cards);

    CustomerCard[] getAllCards();

    /**
     * Same card list as the callback overload of this name, but delivered as an observable
     * Resource.
     */
    MutableLiveData<Resource<List<CustomerCard>>> getCardsWithBalance();

    /**
     * Synchronous-style variant that hands back the AsyncResult itself instead of taking a
     * callback.
     */
    AsyncResult<CustomerCard[]> getCardsWithBalanceSync();

    void getCustomerCardsByPrograms(List<BaseProgram> programs, boolean getCacheFirst, UseCase.Callback<List<CustomerCard>> callback);


    /**
     * The three addCard overloads take the card as AddCustomerCardData or as AddCustomerCard plus
     * a customer id, and report back through LoadDataCallback2, LoadDataCallback or
     * OnUserCardsChangedListener.
     */
    void addCard(AddCustomerCardData cardData, LoadDataCallback2<CustomerCard> callback);

    void addCard(int customerId, AddCustomerCard card, LoadDataCallback<CustomerCard> callback);

    void addCard(AddCustomerCard card, int customerId, OnUserCardsChangedListener userCardsChangedListener);

    void removeCustomerCard(CustomerCard card, OnUserCardsChangedListener userCardsChangedListener);

    /**
     * All three arguments are annotated non-null, unlike the listener overload below.
     */
    void updateCustomerCard(@NotNull CustomerCard card, @NotNull AddCustomerCard newCard, @NotNull LoadDataCallback2<CustomerCard> callback);

    void updateCustomerCard(CustomerCard card, AddCustomerCard newCard, OnUserCardsChangedListener userCardsChangedListener);

    void getPaymentCardBalance(CustomerCard cardData, LoadDataCallback<CustomerCard> callback);

    /**
     * Returns the list of PaymentCardBalance entries for one card, not an updated CustomerCard.
     */
    void getPaymentCardBalances(CustomerCard customerCard, LoadDataCallback<List<PaymentCardBalance>> callback);

    void getPaymentCardBalance(CustomerCard cardData, LoadDataCallback2<CustomerCard> callback);


    /**
     * The restaurant may be null, while card, amount and callback are annotated non-null; the two
     * overloads differ only in callback type.
     */
    void reloadCustomerCard(@Nullable Restaurant restaurant, @NotNull CustomerCard cardData, @NotNull Amount amount, @NotNull LoadDataCallback2<CustomerCard> callback);

    void reloadCustomerCard(@Nullable Restaurant restaurant, @NotNull CustomerCard cardData, @NotNull Amount amount, @NotNull LoadDataCallback<CustomerCard> callback);

    /**
     * Identifies the card by program card id, brand id, account number and security code, and
     * reports a PaymentCardBalance.
     */
    void addCardForTransfer(int programCardId, int brandId, String accountNumber, String securityCode, LoadDataCallback<PaymentCardBalance> callback);

    /**
     * The same program list is also available through a callback overload further down.
     */
    MutableLiveData<Resource<List<PaymentCardProgram>>> getAllPaymentPrograms();

    PaymentCardProgram[] getPaymentPrograms();

    void savePaymentPrograms(PaymentCardProgram[] programs);

    void getAllPaymentPrograms(LoadDataCallback<List<PaymentCardProgram>> callback);

    void refreshPaymentCardPrograms();

    void generateGiftCard(int brandId, GenerateCardRequest request, LoadDataCallback<CustomerCard> callback);
}
