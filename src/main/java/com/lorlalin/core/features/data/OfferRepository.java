/*
 * Single shared repository that serves offers as a paged list read from the local database and
 * filled from the remote customer source. getOffers wires together a boundary callback for
 * incremental loads, a refresh that replaces all stored offers with the first remote page, and
 * retry and clear actions, returning them bundled in a Listing. Database writes go through the
 * disk IO executor inside transactions, and each stored offer's position is its page offset plus
 * its index, which keeps the list order stable.
 */
package com.lorlalin.core.features.data;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.arch.core.util.Function;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;
import androidx.paging.DataSource;
import androidx.paging.LivePagedListBuilder;

import com.lorlalin.core.core.api.model.OfferBehaviour;
import com.lorlalin.core.core.managers.datasource.LoadDataCallback;
import com.lorlalin.core.features.data.local.RestolinkxDatabase;
import com.lorlalin.core.features.data.local.db.Offer;
import com.lorlalin.core.features.data.mappers.CustomerMapper;
import com.lorlalin.core.utils.AppExecutors;

import java.util.ArrayList;
import java.util.List;

public class OfferRepository implements OfferSource {

    private static final String TAG = "OfferRepository";
    /**
     * Items per remote call, used by both the boundary callback and refresh, and separate from the
     * local page size passed to getOffers.
     */
    private static final int DEFAULT_NETWORK_PAGE_SIZE = 50;

    private static OfferRepository INSTANCE;
    private int networkPageSize = DEFAULT_NETWORK_PAGE_SIZE;

    private final RestolinkxDatabase mDb;
    private final CustomerDataSource mCustomerRemoteDataSource;
    private final AppExecutors mAppExecutor;

    private OfferRepository(@NonNull CustomerDataSource customerDataSource,
                               RestolinkxDatabase restolinkxDatabase,
                               AppExecutors appExecutors) {
        mCustomerRemoteDataSource = customerDataSource;
        mDb = restolinkxDatabase;
        mAppExecutor = appExecutors;
    }

    /**
     * The first call's arguments win, and later calls return the same instance while ignoring
     * their arguments.
     */
    public static OfferRepository getInstance(
            CustomerDataSource customerDataSource,
            RestolinkxDatabase restolinkxDatabase,
            AppExecutors appExecutors) {
        if (INSTANCE == null) {
            INSTANCE = new OfferRepository(customerDataSource, restolinkxDatabase, appExecutors);
        }
        return INSTANCE;
    }

    /**
     * Deletes every stored offer on the disk executor, leaving the paged list with an empty table.
     */
    protected void clear() {
        mAppExecutor.diskIO().execute(new Runnable() {
            @Override
            public void run() {
                mDb.runInTransaction(new Runnable() {
                    @Override
                    public void run() {
                        mDb.customerDao().deleteOffers();
                    }
                });
            }
        });
    }

    /**
     * re-fetches data from remote source
     */
    protected LiveData<NetworkState> refresh(int programId, int customerId) {
        // A new LiveData for each refresh, so switchMap can move refreshState to the status of the
        // latest call.
        final MutableLiveData<NetworkState> networkState = new MutableLiveData<>();
        // setValue needs a main-thread caller, which holds when refresh runs from the switchMap on
        // refreshTrigger.
        networkState.setValue(NetworkState.loading());
        mCustomerRemoteDataSource.getOffersAndRewards(programId, customerId, networkPageSize, 0, new LoadDataCallback<List<OfferBehaviour>>() {
            @Override
            public void onDataLoaded(final List<OfferBehaviour> data) {
                mAppExecutor.diskIO().execute(new Runnable() {
                    @Override
                    public void run() {
                        mDb.runInTransaction(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        Log.d("BAG", "run: to delete ");
                                        // Delete and insert run in one transaction, so the old
                                        // rows are replaced by the new page in a single step.
                                        mDb.customerDao().deleteOffers();
                                        // Offset 0 restarts positions, so the first fetched offer
                                        // is stored at position 0.
                                        insertResultIntoDb(data, 0);
                                    }
                                });
                        // postValue is used because this runs on the disk executor, and loaded is
                        // posted only after the transaction finishes.
                        networkState.postValue(NetworkState.loaded());
                    }
                });
            }

            @Override
            public void onDataNotAvailable(String message) {
                // Failures skip the database, so the offers already stored stay in place.
                networkState.setValue(NetworkState.error(message));
            }
        });
        return networkState;
    }

    @Override
    public Listing<Offer> getOffers(final int programId, final int customerId, int pageSize) {

        // A new boundary callback for each listing, bound to the given program and customer, whose
        // handler stores each fetched batch at its offset.
        final OfferBoundryCallback boundaryCallback = new OfferBoundryCallback(programId, customerId,
                mAppExecutor.diskIO(),
                networkPageSize,
                mCustomerRemoteDataSource,
                new ResponseHandler<List<OfferBehaviour>>() {
                    @Override
                    public void handle(List<OfferBehaviour> response, int offset) {
                        insertResultIntoDb(response, offset);
                    }
                });

        DataSource.Factory<Integer, Offer> dataSourceFactory = mDb.customerDao().getOffers();
        // pageSize sets how many rows the local paged list loads at a time, while networkPageSize
        // sets how many are fetched remotely.
        LivePagedListBuilder builder = new LivePagedListBuilder<Integer, Offer>(dataSourceFactory, pageSize)
                .setBoundaryCallback(boundaryCallback);


        final MutableLiveData<Void> refreshTrigger = new MutableLiveData<>();
        // Each time refreshTrigger is set, switchMap calls refresh and switches refreshState to
        // that call's status.
        LiveData<NetworkState> refreshState = Transformations.switchMap(refreshTrigger,
                new Function<Void, LiveData<NetworkState>>() {
                    @Override
                    public LiveData<NetworkState> apply(Void input) {
                        return refresh(programId, customerId);
                    }
                });

        final Runnable retryRunnable = new Runnable() {
            @Override
            public void run() {
                // Reruns only the requests the helper recorded as failed.
                boundaryCallback.helper.retryAllFailed();
            }
        };

        final Runnable refreshRunnable = new Runnable() {
            @Override
            public void run() {
                refreshTrigger.setValue(null);
            }
        };

        final Runnable clearRunnable = new Runnable() {
            @Override
            public void run() {
                clear();
            }
        };


        // networkState follows the boundary callback's requests, while refreshState follows only
        // refreshes.
        return new Listing<>(builder.build(),
                boundaryCallback.networkState,
                retryRunnable,
                refreshRunnable,
                clearRunnable,
                refreshState);
    }


    /**
     * Inserts the response into DB
     */
    private void insertResultIntoDb(List<OfferBehaviour> offers, int offset) {
        List<Offer> offersToSave = new ArrayList<>();
        for (int i = 0; i < offers.size(); i++) {
            // Position is offset plus index: with offset 50 and three offers, they are stored at
            // positions 50, 51 and 52.
            offersToSave.add(CustomerMapper.map(offers.get(i), offset + i));
        }
        // Writes to the database directly, so its callers invoke it from the disk executor.
        mDb.runInTransaction(
                new Runnable() {
                    @Override
                    public void run() {
                        mDb.customerDao().insertOffers(offersToSave);
                    }
                });
    }


}
