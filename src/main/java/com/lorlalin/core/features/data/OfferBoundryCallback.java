/*
 * Feeds a database-backed paged list of offers from the remote customer source. When the local
 * list is empty it requests the first page, and when the end item is reached it runs a follow-up
 * request, both passed to the helper keyed by request type. Fetched data is handed to the
 * ResponseHandler on the IO executor, which writes it to the database the paged list reads from.
 * The helper's status changes are turned into a LiveData of NetworkState for the UI.
 */
package com.lorlalin.core.features.data;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.paging.PagedList;

import com.lorlalin.core.core.api.model.OfferBehaviour;
import com.lorlalin.core.core.managers.datasource.LoadDataCallback;
import com.lorlalin.core.features.data.local.db.Offer;

import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.concurrent.Executor;

public class OfferBoundryCallback extends PagedList.BoundaryCallback<Offer> {

    private int programId;
    private CustomerDataSource webservice;
    private ResponseHandler<List<OfferBehaviour>> handleResponse;
    private Executor ioExecutor;
    private int networkPageSize;
    private int customerId;
    /**
     * Public so the owner can retry failed requests, and built on the same IO executor used for
     * inserts.
     */
    public final PagingRequestHelper helper;
    /**
     * Built once from a listener on the helper, so it reflects only the requests this callback
     * runs.
     */
    public LiveData<NetworkState> networkState;


    public OfferBoundryCallback(
            int programId,
            int customerId,
            Executor ioExecutor,
            int networkPageSize,
            CustomerDataSource webservice, ResponseHandler<List<OfferBehaviour>> handleResponse) {
        this.programId = programId;
        this.customerId = customerId;
        this.webservice = webservice;
        this.handleResponse = handleResponse;
        this.ioExecutor = ioExecutor;
        this.networkPageSize = networkPageSize;
        this.helper = new PagingRequestHelper(ioExecutor);
        // Must run after helper is assigned, because it registers its listener on that helper.
        this.networkState = createStatusLiveData(helper);
    }

    @Override
    public void onZeroItemsLoaded() {
        super.onZeroItemsLoaded();
        helper.runIfNotRunning(PagingRequestHelper.RequestType.INITIAL,
                new PagingRequestHelper.Request() {
                    @Override
                    public void run(PagingRequestHelper.Request.Callback callback) {
                        // For a guest customer no offers are fetched, and the initial request is
                        // recorded as a success at once, so the status ends as loaded with an
                        // empty list.
                        if (!webservice.getCustomerServiceManager().getCustomer().isGuest()) {
                            // The first page starts at offset 0 with networkPageSize items, and
                            // that offset is passed on so stored positions start at 0.
                            webservice.getOffersAndRewards(programId, customerId, networkPageSize, 0, createWebServiceCallback(0, callback));
                        } else {
                            callback.recordSuccess();
                        }
                    }
                }
        );
    }

    @Override
    public void onItemAtEndLoaded(@NonNull Offer itemAtEnd) {
        super.onItemAtEndLoaded(itemAtEnd);
        helper.runIfNotRunning(PagingRequestHelper.RequestType.AFTER, new PagingRequestHelper.Request() {
            @Override
            public void run(PagingRequestHelper.Request.Callback callback) {
                List<OfferBehaviour> list = new ArrayList<>();
                // The end item's position is passed as the offset together with an empty list, so
                // the handler gets no rows and the request is recorded as a success with no remote
                // call.
                insertItemsIntoDb(list, itemAtEnd.getPosition(), callback);


            }
        });
    }

    private LoadDataCallback<List<OfferBehaviour>> createWebServiceCallback(final int offset, final PagingRequestHelper.Request.Callback requestCallback) {
        return new LoadDataCallback<List<OfferBehaviour>>() {
            @Override
            public void onDataLoaded(final List<OfferBehaviour> data) {
                // Reuses the offset captured when the request was made, so stored positions
                // continue from it.
                insertItemsIntoDb(data, offset, requestCallback);
            }

            @Override
            public void onDataNotAvailable(final String message) {
                // The server message becomes the Throwable message, which getErrorMessage later
                // reads back for the error state.
                requestCallback.recordFailure(new Throwable(message));
            }
        };
    }

    private void insertItemsIntoDb(final List<OfferBehaviour> data, final int offset, final PagingRequestHelper.Request.Callback requestCallback) {
        ioExecutor.execute(new Runnable() {
            @Override
            public void run() {
                handleResponse.handle(data, offset);
                // Success is recorded only after the handler returns, so the status leaves loading
                // only once the rows have been handed over.
                requestCallback.recordSuccess();
            }
        });
    }

    public static final LiveData<NetworkState> createStatusLiveData(@NonNull final PagingRequestHelper helper) {
        final MutableLiveData<NetworkState> liveData = new MutableLiveData<>();
        helper.addListener(new PagingRequestHelper.Listener() {
            @Override
            public void onStatusChange(@NonNull PagingRequestHelper.StatusReport report) {
                // Running wins over errors: while any request runs the state is loading, even if
                // another request type has failed.
                if (report.hasRunning()) {
                    liveData.postValue(NetworkState.loading());
                } else if (report.hasError()) {
                    liveData.postValue(NetworkState.error(getErrorMessage(report)));
                } else {
                    liveData.postValue(NetworkState.loaded());
                }
            }
        });
        return liveData;
    }

    /**
     * Returns the message of the first failed request type in enum order. It is called only after
     * hasError, so one type is expected to carry an error.
     */
    private static String getErrorMessage(PagingRequestHelper.StatusReport report) {
        for (PagingRequestHelper.RequestType requestType : PagingRequestHelper.RequestType.values()) {
            Throwable error = report.getErrorFor(requestType);
            if (error != null) {
                return error.getMessage();
            }
        }
        throw new NoSuchElementException("List is empty.");
    }

}
