/*
 * Builds a paged order history from the local cache, with a boundary callback that fetches more
 * from the network as paging reaches the end of the cached data. It also exposes a refresh trigger
 * that reloads the first page into the cache. Each cached row is checked as it is read, and its
 * curbside flag is cleared once the curbside window has passed. Sending the arrival notice for an
 * order removes that order's curbside entry when the response has a result.
 */
package com.lorlalin.core.features.data

import androidx.annotation.MainThread
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.paging.LivePagedListBuilder

import com.ellaza.asyncrequest.RequestContext
import com.ellaza.asyncrequest.Response
import com.ellaza.asyncrequest.ResponseListener
import com.lorlalin.core.core.api.model.IamHereNotifyResponse
import com.lorlalin.core.core.managers.CustomerServiceDataSource
import com.lorlalin.core.core.managers.OrderDataSource
import com.lorlalin.core.features.data.local.HistoryLocalCache
import com.lorlalin.core.features.data.mappers.toDb
import com.lorlalin.core.features.data.remote.searchRepos
import com.lorlalin.core.features.data.vo.HistoryResult
import com.lorlalin.core.utils.Utils

import java.util.Calendar

class HistoryRepository(private val service: CustomerServiceDataSource,
                        internal val cache: HistoryLocalCache,
                        private val orderService: OrderDataSource,
                        private val curbsideDataSource: CurbsideDataSource) {

    /**
     * The caller's listener always receives the response, with or without a result; the curbside
     * entry is dropped only when a result is present.
     */
    fun notifyIamHere(restaurantId: Int, orderId: Int, listener: ResponseListener<IamHereNotifyResponse>) {
        orderService.notifyIamHere(restaurantId, orderId, object : ResponseListener<IamHereNotifyResponse> {
            override fun onResponseReceive(rCtx: RequestContext, response: Response<IamHereNotifyResponse>) {
                if (response.hasResult())
                    curbsideDataSource.remove(orderId)
                listener.onResponseReceive(rCtx, response)
            }

        })
    }

    fun search(brandId: Int): HistoryResult {
        // Turn off curbside for orders whose curbside window has expired
        val dataSource = cache.history()
                .map {
                    // Only rows with curbside enabled are checked; the current time is compared
                    // with the parsed order date, and the flag is cleared on the mapped row
                    // object.
                    if (it != null && it.curbsideEnabled) {
                        val orderTime = Utils.parseDate(it.date).time
                        if (curbsideDataSource.isCurbSideExpired(Calendar.getInstance().timeInMillis, orderTime)) {
                            it.curbsideEnabled = false
                        }
                    }
                    it
                }
        val boundaryCallback = RepoBoundaryCallback(service, cache, brandId)
        val errors = boundaryCallback.networkErrors
        val data = LivePagedListBuilder(dataSource, DATABASE_PAGE_SIZE)
                .setBoundaryCallback(boundaryCallback)
                .build()

        // refT only signals; each setValue(null) makes switchMap call refresh(brandId) again, and
        // refresT then follows the newest call's state while it is observed.
        val refT = MutableLiveData<Unit>()
        val refresT = Transformations.switchMap(refT) { refresh(brandId) }
        val refresh = { refT.setValue(null) }
        val networkState = boundaryCallback.networkState
        return HistoryResult(data, errors, networkState, refresT, refresh)
    }

    @MainThread
    private fun refresh(brandId: Int): LiveData<NetworkState> {
        val networkState = MutableLiveData<NetworkState>()
        // Requests page 1 with 50 items; loaded is posted only after the cache replacement
        // callback runs, while an error is set directly.
        networkState.value = NetworkState.loading()
        service.searchRepos(1, 50, brandId, { data ->
            cache.replace(data.toDb()) {
                networkState.postValue(NetworkState.loaded())
            }
        }, { error ->
            networkState.value = NetworkState.error(error)
        })
        return networkState
    }

    fun clear() {
        cache.clear { }
    }

    companion object {
        /**
         * Rows per page read from the cache.
         */
        private const val DATABASE_PAGE_SIZE = 20
    }
}
