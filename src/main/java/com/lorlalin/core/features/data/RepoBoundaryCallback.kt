/*
 * Fills the local order history cache page by page as the paged list reaches its start or end
 * boundary. Each request fetches NETWORK_PAGE_SIZE orders for the brand, converts them and inserts
 * them into HistoryLocalCache, while networkState and networkErrors report progress and failures.
 */
package com.lorlalin.core.features.data

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.paging.PagedList
import com.lorlalin.core.core.managers.CustomerServiceDataSource
import com.lorlalin.core.features.data.local.HistoryLocalCache
import com.lorlalin.core.features.data.local.db.OrderHistoryDb
import com.lorlalin.core.features.data.mappers.toDb
import com.lorlalin.core.features.data.remote.searchRepos

class RepoBoundaryCallback(private val service: CustomerServiceDataSource,
                           private val cache: HistoryLocalCache,
                           private val brandId: Int) : PagedList.BoundaryCallback<OrderHistoryDb>(){

    companion object {
        const val NETWORK_PAGE_SIZE = 50
    }


    /**
     * Keeps both boundary callbacks from starting overlapping requests.
     */
    private var isRequestInProgress = false

    private val _networkState = MutableLiveData<NetworkState>()
    val networkState: LiveData<NetworkState>
        get() = _networkState

    override fun onZeroItemsLoaded() {
        requestAndSaveData()
    }

    override fun onItemAtEndLoaded(itemAtEnd: OrderHistoryDb) {
        requestAndSaveData()
    }

    /**
     * Starts at 1 and advances only after a successful insert, so a failed page is requested again
     * on the next boundary event.
     */
    private var lastRequestedPage = 1

    private fun requestAndSaveData() {
        if (isRequestInProgress) return

        isRequestInProgress = true
        // postValue lets the state be updated from whichever thread the request callbacks run on.
        _networkState.postValue(NetworkState.loading())
        searchRepos(
            service,
            lastRequestedPage,
            NETWORK_PAGE_SIZE,
            brandId,
            { repos ->
                cache.insert(repos.toDb()) {
                    lastRequestedPage++
                    isRequestInProgress = false
                    _networkState.postValue(NetworkState.loaded())
                }
            },
            { error ->
                _networkErrors.postValue(error)
                // Clearing the flag lets a later boundary event retry the same page.
                isRequestInProgress = false
                _networkState.postValue(
                    NetworkState.error(
                        error
                    )
                )
            })
    }

    val _networkErrors = MutableLiveData<String>()

    val networkErrors: LiveData<String>
        get() = _networkErrors
}
