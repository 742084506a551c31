/*
 * Keeps customer cards and payment card programs in two disk cache files, each found through the
 * CacheManager by its array class, and serves them back either directly or through callbacks.
 * Writes go through saveCustomerCards and savePaymentPrograms. The callback reads first check the
 * file's age against a one-day limit and report the cache as unavailable when it is stale, so a
 * caller can turn to another source. Saving cards also records a last-update time in
 * SharedPreferences. A single shared instance is built on the first getInstance call.
 */
package com.lorlalin.core.features.data.local;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.format.DateUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.ellaza.asyncrequest.AsyncResult;
import com.ellaza.asyncrequest.RequestContext;
import com.ellaza.asyncrequest.Response;
import com.ellaza.asyncrequest.ResponseListener;
import com.ellaza.asyncrequest.util.DiskCacheUtils;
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
import com.lorlalin.core.core.managers.CacheManager;
import com.lorlalin.core.core.managers.datasource.CustomerCardsDataSource;
import com.lorlalin.core.core.managers.datasource.LoadDataCallback;
import com.lorlalin.core.core.managers.datasource.LoadDataCallback2;
import com.lorlalin.core.features.data.vo.Resource;
import com.lorlalin.core.features.details.cache.FileValidationRule;
import com.lorlalin.core.utils.Utils;
import com.lorlalin.core.utils.ui.listeners.OnUserCardsChangedListener;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class CustomerCardsDataSourceLocal implements CustomerCardsDataSource {

    /**
     * Created lazily by getInstance and then reused for the life of the process.
     */
    private static CustomerCardsDataSourceLocal INSTANCE;

    private final CacheManager mCacheManager;

    private static final String PREFS_CACHED_CARDS = "cached_cards";

    private static final String CACHED_CARDS_KEY = "cached_cards_key";
    /**
     * Maximum age of the cards file before it counts as expired, in milliseconds:
     * DateUtils.DAY_IN_MILLIS is 24 × 60 × 60 × 1000 = 86,400,000.
     */
    private long mCacheCardsExpirationTime = DateUtils.DAY_IN_MILLIS;
    private long mCachePaymentProgramsExpirationTime = DateUtils.DAY_IN_MILLIS;
    /**
     * Preferences file that receives the last card balance update time written by
     * saveCustomerCards.
     */
    private final SharedPreferences mPrefs;

    private CustomerCardsDataSourceLocal(SharedPreferences preferences,
                                         CacheManager cacheManager) {
        mPrefs = preferences;
        mCacheManager = cacheManager;
    }

    /**
     * Only the first call's context and cache manager are used. Later calls return the existing
     * instance and ignore both arguments.
     */
    public static CustomerCardsDataSourceLocal getInstance(@NonNull Context mAppContext, CacheManager cacheManager) {
        if (INSTANCE == null) {
            INSTANCE = new CustomerCardsDataSourceLocal(
                    mAppContext.getSharedPreferences("card_update_time", Context.MODE_PRIVATE),
                    cacheManager);
        }
        return INSTANCE;
    }

    @Override
    public void saveCustomerCards(CustomerCard[] cards) {
        // The array goes to the same file that getAllCards, the callback reads and
        // isCacheCardsExpired all resolve through getCardsFile, so writer, readers and expiry
        // check stay in step.
        DiskCacheUtils.storeDataInCacheAsync(getCardsFile(), cards);
        // The update time is recorded right after the store is requested, not when the write is
        // known to be finished.
        Utils.saveLastCardBalanceUpdateTime(mPrefs);
    }

    @Override
    public CustomerCard[] getAllCards() {
        // Reads the cards file with no expiry check, unlike the callback variant. The cast assumes
        // the file holds a CustomerCard array.
        return (CustomerCard[]) DiskCacheUtils.loadDataFromCache(getCardsFile());
    }

    @Override
    public MutableLiveData<Resource<List<CustomerCard>>> getCardsWithBalance() {
        throw new RuntimeException("Not implemented");
    }

    @Override
    public void getCardsWithBalance(LoadDataCallback<List<CustomerCard>> callback) {
        ResponseListener<CustomerCard[]> listener = new ResponseListener<CustomerCard[]>() {
            @Override
            public void onResponseReceive(@NonNull RequestContext context,
                                          @NonNull Response<CustomerCard[]> response) {
                // A response with no result, for example from a missing or unreadable file, is
                // reported as unavailable rather than as an empty list.
                if (response.hasResult()) {
                    CustomerCard[] result = response.getResult();
                    // Arrays.asList gives a fixed-size list backed by the loaded array, so callers
                    // cannot add or remove elements.
                    callback.onDataLoaded(Arrays.asList(result));
                } else {
                    callback.onDataNotAvailable("Cannot load file");
                }
            }
        };

        // Staleness is checked before any read. If the file is older than the limit, the callback
        // reports unavailable at once and no load is started.
        if (isCacheCardsExpired()) {
            callback.onDataNotAvailable("Cached expired");
        } else {
            DiskCacheUtils.loadDataFromCacheAsync(getCardsFile(), listener);
        }
    }

    @Override
    public AsyncResult<CustomerCard[]> getCardsWithBalanceSync() {
        ResponseListener<CustomerCard[]> listener = new ResponseListener<CustomerCard[]>() {
            @Override
            public void onResponseReceive(@NonNull RequestContext context,
                                          @NonNull Response<CustomerCard[]> response) {
            }
        };

        // Returns the AsyncResult from the load so the caller can take the cards from it. This
        // path makes no expiry check.
        return DiskCacheUtils.loadDataFromCacheAsync(getCardsFile(), listener);
    }

    @Override
    public MutableLiveData<Resource<List<PaymentCardProgram>>> getAllPaymentPrograms() {
        throw new RuntimeException("Not implemented");
    }

    @Override
    public void getAllPaymentPrograms(LoadDataCallback<List<PaymentCardProgram>> callback) {
        ResponseListener<PaymentCardProgram[]> listener = new ResponseListener<PaymentCardProgram[]>() {
            @Override
            public void onResponseReceive(@NonNull RequestContext context, @NonNull Response<PaymentCardProgram[]> response) {
                if (response.hasResult()) {
                    PaymentCardProgram[] result = response.getResult();
                    callback.onDataLoaded(Arrays.asList(result));
                } else {
                    callback.onDataNotAvailable("Cannot load file");
                }
            }
        };

        // Same flow as the cards read: an expired payment programs file is reported as
        // unavailable; otherwise the file is loaded and wrapped as a list.
        if (isPaymentProgramsCacheCardsExpired()) {
            callback.onDataNotAvailable("Cached expired");
        } else {
            DiskCacheUtils.loadDataFromCacheAsync(getPaymentProgramsFile(), listener);
        }
    }

    @Override
    public void getPaymentCards(LoadDataCallback<List<CustomerCard>> getCardsCallback) {
        throw new RuntimeException("Not implemented");
    }

    @Override
    public void addCard(AddCustomerCard card, int programId, OnUserCardsChangedListener listener) {
    }

    @Override
    public void addCard(int programId, AddCustomerCard card, LoadDataCallback<CustomerCard> callback) {
    }

    @Override
    public void addCard(AddCustomerCardData data, LoadDataCallback2<CustomerCard> callback) {
    }

    @Override
    public void addCardForTransfer(int fromCardId, int toCardId, String cardNumber, String cardCode, LoadDataCallback<PaymentCardBalance> callback) {
    }

    @Override
    public void reloadCustomerCard(@NotNull Restaurant restaurant, @NotNull CustomerCard customerCard,
                                   @NotNull Amount amount,
                                   @NotNull LoadDataCallback2<CustomerCard> callback) {
    }

    @Override
    public void reloadCustomerCard(@NotNull Restaurant restaurant, @NotNull CustomerCard customerCard,
                                   @NotNull Amount amount,
                                   @NotNull LoadDataCallback<CustomerCard> callback) {
    }

    @Override
    public void getCustomerCardsByPrograms(List<BaseProgram> programs, boolean ft, UseCase.Callback<List<CustomerCard>> callback) {
    }

    @Override
    public void generateGiftCard(int programId, GenerateCardRequest request, LoadDataCallback<CustomerCard> callback) {
    }

    @Override
    public void getPaymentCardBalance(CustomerCard card, LoadDataCallback<CustomerCard> callback) {
    }

    @Override
    public void getPaymentCardBalances(CustomerCard card, LoadDataCallback<List<PaymentCardBalance>> callback) {
    }

    @Override
    public void getPaymentCardBalance(CustomerCard card, LoadDataCallback2<CustomerCard> callback) {
    }

    @Override
    public void removeCustomerCard(CustomerCard card, OnUserCardsChangedListener listener) {
    }

    @Override
    public void updateCustomerCard(CustomerCard card, AddCustomerCard updatedCard, OnUserCardsChangedListener listener) {
    }

    @Override
    public void updateCustomerCard(CustomerCard card, AddCustomerCard updatedCard, LoadDataCallback2<CustomerCard> callback) {
    }

    @Override
    public void refreshCards() {
    }

    @Override
    public void refreshPaymentCardPrograms() {
    }

    @Override
    public void removeCards() {
        // Deletes only the cards file. The payment programs file stays in place.
        DiskCacheUtils.removeDataInCache(getCardsFile());
    }

    @Override
    public void savePaymentPrograms(PaymentCardProgram[] programs) {
        // Unlike saveCustomerCards, this records no update time in preferences.
        DiskCacheUtils.storeDataInCacheAsync(getPaymentProgramsFile(), programs);
    }

    @Override
    public PaymentCardProgram[] getPaymentPrograms() {
        return (PaymentCardProgram[]) DiskCacheUtils.loadDataFromCache(getPaymentProgramsFile());
    }

    /**
     * Builds a FileValidationRule from the cards file and the one-day limit and inverts its
     * verdict, so true means the cached cards should not be used.
     */
    public boolean isCacheCardsExpired() {
        FileValidationRule rule = new FileValidationRule(getCardsFile(), mCacheCardsExpirationTime);
        return !rule.isValid();
    }

    public boolean isPaymentProgramsCacheCardsExpired() {
        FileValidationRule rule = new FileValidationRule(getPaymentProgramsFile(), mCachePaymentProgramsExpirationTime);
        return !rule.isValid();
    }

    /**
     * The file is keyed by the CustomerCard[] class, so every reader, writer and expiry check for
     * cards resolves to the same cache file.
     */
    private File getCardsFile() {
        return mCacheManager.getCacheFile(CustomerCard[].class);
    }

    private File getPaymentProgramsFile() {
        return mCacheManager.getCacheFile(PaymentCardProgram[].class);
    }
}
