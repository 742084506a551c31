package com.lorlalin.core.features.history

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import androidx.paging.PagedList
import com.ellaza.asyncrequest.RequestContext
import com.ellaza.asyncrequest.Response
import com.ellaza.asyncrequest.ResponseListener
import com.lorlalin.core.core.api.model.CancelOrderRequest
import com.lorlalin.core.core.api.model.IamHereNotifyResponse
import com.lorlalin.core.core.api.model.Restaurant
import com.lorlalin.core.core.api.model.TableOrder
import com.lorlalin.core.core.app.Settings
import com.lorlalin.core.core.extension.asLiveData
import com.lorlalin.core.core.managers.OrderDataSource
import com.lorlalin.core.features.data.HistoryRepository
import com.lorlalin.core.features.data.MenuDataSource
import com.lorlalin.core.features.data.NetworkState
import com.lorlalin.core.features.data.local.db.OrderHistoryDb
import com.lorlalin.core.features.data.vo.HistoryResult
import com.lorlalin.core.features.data.vo.Resource

class HistoryViewModel
constructor(historyRepository: HistoryRepository, orderRepository: OrderDataSource,
                                             menuRepository: MenuDataSource, settings: Settings) : ViewModel() {
    private val historyRepository: HistoryRepository
    private val orderRepository: OrderDataSource
    private val menuRepository: MenuDataSource
    private val settings: Settings

    // Each posted trigger makes reorderEvent drop the previous GetOrderDetails source, so
    // observers only see the result of the latest reorder.
    private val orderInfoLiveData: MutableLiveData<OrderTrigger> = MutableLiveData()
    val reorderEvent: LiveData<Resource<OrderInfo>>
    private val repoResult: LiveData<HistoryResult>
    // The Unit payload carries nothing; LiveData does not skip equal values, so every post
    // triggers a fresh search.
    private val queryLiveData: MutableLiveData<Unit> = MutableLiveData()
    val repos: LiveData<PagedList<OrderHistoryDb>>
    val networkState: LiveData<NetworkState>
    val networkErrors: LiveData<String>
    val refreshState: LiveData<NetworkState>

    val loading: MutableLiveData<Boolean>

    val cancelOrderEvent: MutableLiveData<Resource<TableOrder>> = MutableLiveData()
    private val _notifyIamHereEvent: MutableLiveData<Resource<String>> = MutableLiveData()
    val notifyIamHereEvent: LiveData<Resource<String>> = _notifyIamHereEvent.asLiveData()

    init {
        this.historyRepository = historyRepository
        this.orderRepository = orderRepository
        this.menuRepository = menuRepository
        this.settings = settings

        loading = MutableLiveData()

        // The search is evaluated lazily, only while something observes one of the switchMapped
        // outputs, and the brand filter is read from settings at each search.
        repoResult = Transformations.map(queryLiveData) {
            historyRepository.search(settings.filterBySelectBrandId)
        }
        // Each new HistoryResult replaces the previous one, so the paged list and the three states
        // always come from the same search.
        repos = Transformations.switchMap(repoResult) { it.data }
        networkState = Transformations.switchMap(repoResult) { it.networkState }
        networkErrors = Transformations.switchMap(repoResult) { it.networkErrors }
        refreshState = Transformations.switchMap(repoResult) { it.refreshState }

        reorderEvent = Transformations.switchMap(orderInfoLiveData) { trigger ->
            return@switchMap GetOrderDetails(trigger.restaurant, trigger.order,
                    trigger.orderType, this.orderRepository, this.menuRepository).asLiveData()
        }
    }


    // postValue delivers on the main thread later, so this may be called from any thread.
    fun searchHistory() {
        queryLiveData.postValue(Unit)
    }

    // The current result's refresh callback runs first, and a new search is then queued; before
    // any search, value is null and only the search runs.
    fun refresh() {
        repoResult.value?.refresh?.invoke()
        searchHistory()
    }

    fun reorder(restaurantId: Int, orderId: Int, orderType: String) {
        orderInfoLiveData.postValue(OrderTrigger(restaurantId, orderId, orderType))
    }

    // Assigning value rather than posting means this loading state, and the listener's updates,
    // must happen on the main thread.
    fun cancelOrder(restaurantId: Int, orderId: Int, customerId: Int, voidAmount: String?) {
        cancelOrderEvent.value = Resource.loading(null)
        orderRepository.cancelOrder(restaurantId, orderId, customerId, CancelOrderRequest(),
                object : ResponseListener<TableOrder> {
                    override fun onResponseReceive(rCtx: RequestContext, response: Response<TableOrder>) {
                        if (response.hasResult()) {
                            cancelOrderEvent.value = Resource.success(response.result)
                        } else {
                            // On failure the Resource carries only the error's localized message
                            // and no data.
                            cancelOrderEvent.value = Resource.error(
                                    response.error.localizedMessage, null
                            )
                        }
                    }
                })
    }

    // Follows the cancelOrder pattern, but on success it exposes only the response's message
    // string.
    fun notifyIamHere(restaurantId: Int, orderId: Int) {
        _notifyIamHereEvent.value = Resource.loading(null)
        historyRepository.notifyIamHere(restaurantId, orderId, object : ResponseListener<IamHereNotifyResponse> {
            override fun onResponseReceive(rCtx: RequestContext, response: Response<IamHereNotifyResponse>) {
                if (response.hasResult())
                    _notifyIamHereEvent.value = Resource.success(response.result.message)
                else _notifyIamHereEvent.value = Resource.error(
                        response.error.localizedMessage, null
                )
            }
        })
    }


    // Holds the reorder call's arguments until the switchMap builds a GetOrderDetails from them.
    data class OrderTrigger(val restaurant: Int, val order: Int, val orderType: String)

    // Payload type of reorderEvent once its order details resolve.
    data class OrderInfo(val menuType: Int, val restaurant: Restaurant, val tableOrder: TableOrder)
}
