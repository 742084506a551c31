/*
 * Holds the offer list shown by OffersFragment. A trigger made of a program id and a customer id
 * is mapped to a repository Listing with page size 50. The paged list, network state and refresh
 * state each switch to the current listing, so a new trigger replaces all three streams together.
 * refresh, retry and clear run the listing's own actions and do nothing before a listing exists.
 * The class also finds the customer's loyalty program so the fragment can build that trigger.
 */
package com.lorlalin.core.features.landing.pages;

import android.util.Log;

import androidx.arch.core.util.Function;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;
import androidx.paging.PagedList;

import com.lorlalin.core.core.api.model.Customer;
import com.lorlalin.core.core.api.model.PaymentCardProgram;
import com.lorlalin.core.core.managers.datasource.CustomerCardsDataSource;
import com.lorlalin.core.core.managers.datasource.LoadDataCallback;
import com.lorlalin.core.features.data.CustomerDataSource;
import com.lorlalin.core.features.data.Listing;
import com.lorlalin.core.features.data.NetworkState;
import com.lorlalin.core.features.data.OfferRepository;
import com.lorlalin.core.features.data.local.db.Offer;
import com.lorlalin.core.utils.Utils;

import java.util.List;

public class OffersViewModel extends ViewModel {
    private static final String TAG = "OffersViewModel";
    /**
     * Source of every offer stream. It is written only through setOfferTrigger, which skips values
     * equal to the current one.
     */
    final MutableLiveData<OffersViewModel.OfferTrigger> mOfferTrigger = new MutableLiveData<OffersViewModel.OfferTrigger>();
    private final MutableLiveData<Customer> mCustomer;
    private final LiveData<Listing<Offer>> mRepoResult;
    private final LiveData<PagedList<Offer>> mOffers;
    private final LiveData<NetworkState> mNetworkState;
    private final LiveData<NetworkState> mRefreshState;

    public OffersViewModel(OfferRepository offerRepository, CustomerCardsDataSource cardsDataSource, CustomerDataSource customerDataSource) {
        mCustomer = customerDataSource.getCustomerObservable();

        // Each new trigger value calls offerRepository.getOffers again and produces a fresh
        // Listing. The map runs only while the derived streams are observed.
        mRepoResult = Transformations.map(mOfferTrigger,
                new Function<OfferTrigger, Listing<Offer>>() {
                    @Override
                    public Listing<Offer> apply(OfferTrigger input) {
                        Log.d(TAG, "OffersViewModel: OfferTrigger" + input);
                        return offerRepository.getOffers(input.mProgramId, input.mCustomerId, 50);
                    }
                });

        // switchMap drops the previous listing's paged list when a new listing arrives, so the
        // adapter only sees offers for the latest trigger.
        mOffers = Transformations.switchMap(mRepoResult,
                new Function<Listing<Offer>, LiveData <PagedList <Offer>>> () {
                    @Override
                    public LiveData <PagedList <Offer>> apply(Listing <Offer> listingLiveData) {
                        return listingLiveData.getPagedList();
                    }
                });

        mNetworkState = Transformations.switchMap(mRepoResult,
                new Function<Listing<Offer>, LiveData<NetworkState>> () {
                    @Override
                    public LiveData<NetworkState> apply(Listing<Offer> listingLiveData) {
                        return listingLiveData.getNetworkState();
                    }
                });

        mRefreshState = Transformations.switchMap(mRepoResult,
                new Function<Listing<Offer>, LiveData<NetworkState>> () {
                    @Override
                    public LiveData<NetworkState> apply(Listing<Offer> listingLiveData) {
                        return listingLiveData.getRefreshState();
                    }
                });

        mCustomerCardsDataRepository = cardsDataSource;
        mCustomerDataSource = customerDataSource;
    }

    public LiveData<PagedList<Offer>> getOffers() {
        return mOffers;
    }

    public LiveData<NetworkState> getNetworkState() {
        return mNetworkState;
    }

    public LiveData<NetworkState> getRefreshState() {
        return mRefreshState;
    }

    public MutableLiveData<Customer> getCustomer() {
        return mCustomer;
    }

    public void refresh() {
        // The current listing is null until a trigger has been set and the map has run. In that
        // case the refresh request is ignored.
        Listing<Offer> listing = mRepoResult.getValue();
        if (listing != null)
            listing.getRefresh().run();
    }

    public void retry() {
        Listing<Offer> listing = mRepoResult.getValue();
        if (listing != null)
            listing.getRetry().run();
    }

    public void clear() {
        Listing<Offer> listing = mRepoResult.getValue();
        if (listing != null)
            listing.getClear().run();
    }


    public void setOfferTrigger(Integer programId, Integer customerId) {
        OffersViewModel.OfferTrigger newData = new OffersViewModel.OfferTrigger(programId, customerId);
        // An equal trigger is ignored so the listing is not rebuilt. For example, program 7 with
        // customer 42 sent twice sets the value once.
        if (Utils.equals(mOfferTrigger.getValue(), newData)) {
            return;
        }
        mOfferTrigger.setValue(newData);
    }



    /**
     * Value object for the trigger pair. equals and hashCode treat two null ids as equal, so
     * repeated null pairs also compare the same.
     */
    static class OfferTrigger {
        Integer mProgramId;
        Integer mCustomerId;

        OfferTrigger(Integer programId, Integer customerId) {
            this.mProgramId = programId;
            this.mCustomerId = customerId;
        }
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            OffersViewModel.OfferTrigger that = (OffersViewModel.OfferTrigger) o;

            if (mProgramId != null ? !mProgramId.equals(that.mProgramId) : that.mProgramId != null) return false;
            return mCustomerId != null ? mCustomerId.equals(that.mCustomerId) : that.mCustomerId == null;
        }
        @Override
        public int hashCode() {
            int result = mProgramId != null ? mProgramId.hashCode() : 0;
            result = 31 * result + (mCustomerId != null ? mCustomerId.hashCode() : 0);
            return result;
        }
        public boolean isEmpty() {
            // Empty means either id is null, or the program id is 0.
            return mProgramId == null || mCustomerId == null || mProgramId == 0;
        }

    }




    private final CustomerCardsDataSource mCustomerCardsDataRepository;
    private final CustomerDataSource mCustomerDataSource;

    /**
     * Reduces the data source's program list to one loyalty program. If none matches, the caller
     * gets onDataNotAvailable with a message, and load errors are passed through unchanged.
     */
    public void getAllPaymentPrograms(final LoadDataCallback<PaymentCardProgram> program) {
        mCustomerCardsDataRepository.getAllPaymentPrograms(new LoadDataCallback<List<PaymentCardProgram>>() {
            @Override
            public void onDataLoaded(List<PaymentCardProgram> paymentCardPrograms) {
                PaymentCardProgram programTemp = filterLoyalty(paymentCardPrograms);
                if (programTemp == null){
                    program.onDataNotAvailable("Cannot find program Loyalty program");
                    return;
                }
                program.onDataLoaded(programTemp);
            }

            @Override
            public void onDataNotAvailable(String error) {
                 program.onDataNotAvailable(error);
            }

        });
    }

    private PaymentCardProgram filterLoyalty(List<PaymentCardProgram> paymentCardPrograms) {
        // Returns the first program whose type is exactly Loyalty or LoyaltyAndGift, in list
        // order. A null list or no match gives null.
        if (paymentCardPrograms == null) return null;
        for (PaymentCardProgram paymentCardProgram : paymentCardPrograms) {
            if (paymentCardProgram.getProgramType().equals("Loyalty") || paymentCardProgram.getProgramType().equals("LoyaltyAndGift")){
                return paymentCardProgram;
            }
        }
        return null;
    }
}
