/*
 * Drives an order-list screen: user events enter through processInputs, which either asks
 * getLocationUseCase to load a location or puts a locally built result into localUseCaseResult.
 * Both that mediator and the LiveData returned by getLocationUseCase.observe() are sources of
 * _viewState, and every result from either is mapped to a view state and a view effect. A
 * successful FindLocationResult stores the restaurant, which later detail and review-order
 * requests reuse, so those events do nothing until a location has loaded. restaurantId,
 * restaurantName and language keep the last request so a permission grant can repeat it and a
 * resume can tell whether the stored order points elsewhere.
 */
package com.lorlalin.core.features.defaultmenuorder

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModel

import com.lorlalin.core.core.api.model.Restaurant
import com.lorlalin.core.core.interactor.extended.Result
import com.lorlalin.core.core.managers.OrderDataSource
import com.lorlalin.core.features.SingleLiveEvent
import com.lorlalin.core.features.details.ScheduleStatus
import com.lorlalin.core.utils.Utils

import java.util.Date

class ListToOrderViewModel(
    private val getLocationUseCase: GetLocationUseCase,
    private val orderDataSource: OrderDataSource
) :
    ViewModel() {
    /**
     * Set only when a FindLocationResult success is mapped to state; while it is null,
     * onOpenReviewOrder and onDetailItem send nothing.
     */
    private var restaurant: Restaurant? = null
    /**
     * Its sources carry results, not states, so its value is written directly inside the addSource
     * callbacks.
     */
    private val _viewState = MediatorLiveData<OrderListViewState>()
    val viewState: LiveData<OrderListViewState>
        get() = _viewState

    /**
     * Written for every result, including null for results that have no effect, such as Loading.
     */
    val viewEffect: SingleLiveEvent<OrderListEffect> = SingleLiveEvent()
    /**
     * Holds results made inside this class without going through the use case, such as history or
     * review-order requests.
     */
    private val localUseCaseResult: MediatorLiveData<Result<OrderListResult>> = MediatorLiveData()
    private val loadLocationResult: LiveData<Result<OrderListResult.FindLocationResult>>
    // 1 when the device language is French, 0 otherwise; 2 until first checked
    private var language: Int = 2
    /**
     * -1 stands for no location chosen; onViewResumed also treats an order restaurant ID of -1 as
     * none.
     */
    private var restaurantId: Int = -1
    private var restaurantName: String = ""

    init {
        // Both sources share one path: the state is updated first, then the effect is sent, so
        // observers of viewEffect see the state that the same result produced.
        _viewState.addSource(localUseCaseResult) {
            toViewState(it)
            toViewEffect(it)
        }

        loadLocationResult = getLocationUseCase.observe()
        _viewState.addSource(loadLocationResult) {
            toViewState(it)
            toViewEffect(it)
        }
    }

    private fun toViewState(result: Result<OrderListResult>?) {
        result?.let {
            val orderListViewState = resultToViewState(it)
            // OrderListViewState supports copy and is compared with equals, so equal states are
            // not written again and observers are not notified of a state that has not changed.
            if (_viewState.value != orderListViewState) {
                _viewState.value = orderListViewState
            }
        }
    }

    private fun toViewEffect(result: Result<OrderListResult>?) {
        result?.let {
            viewEffect.value = resultToViewEffect(it)
        }
    }

    private fun resultToViewEffect(result: Result<OrderListResult>): OrderListEffect? {
        return when (result) {
            is Result.Loading -> {
                null
            }
            is Result.Error -> {
                when {
                    // NoPermissionsException is a singleton object, so equality matches the exact
                    // instance.
                    result.exception == NoPermissionsException -> {
                        OrderListEffect.AskLocationPermissionEffect
                    }
                    // These three exceptions all send the user to pick a location by hand; any
                    // other error gives no effect.
                    result.exception is NoCoordinatesException || result.exception is PermissionDeniedException || result.exception is NoRestaurants -> {
                        OrderListEffect.NavigateToLocationSelectionEffect
                    }
                    else -> null
                }
            }
            is Result.Success -> {
                when (result.data) {
                    is OrderListResult.DetailItemResult -> {
                        OrderListEffect.DetailItemEffect(
                            restaurant = result.data.restaurant,
                            menuId = result.data.menuId,
                            menuItemId = result.data.menuItemId,
                            title = result.data.title,
                            description = result.data.description,
                            pic = result.data.pic,
                            orderMenuItemId = "",
                            isSingleList = false,
                            price = result.data.price,
                            calories = result.data.calories,
                            points = result.data.points
                        )
                    }
                    is OrderListResult.OpenReviewOrderResult -> {
                        OrderListEffect.OpenReviewOrderEffect(
                            restaurant = result.data.restaurant,
                            menuType = result.data.menuType
                        )
                    }
                    is OrderListResult.ChangeLocationResult -> {
                        OrderListEffect.NavigateToLocationSelectionEffect
                    }
                    is OrderListResult.HistoryResult -> {
                        OrderListEffect.NavigateToHistoryEffect
                    }
                    is OrderListResult.LocationPermissionResult -> null
                    is OrderListResult.FindLocationResult -> {
                        // Every successful location load also reports the new id and name as an
                        // effect, next to the state update.
                        OrderListEffect.LocationChangedEffect(
                            locationId = result.data.location.id,
                            locationName = result.data.location.name
                        )
                    }
                }
            }
        }
    }

    private fun resultToViewState(result: Result<OrderListResult>): OrderListViewState {
        fun emptyState() = OrderListViewState(
            isPending = true,
            locationIsClosed = true,
            orderedItemsVisible = false
        )

        // Each result is applied on top of the current state, so fields it doesn't set are kept.
        // The first result starts from pending, closed, with ordered items hidden.
        var state = _viewState.value ?: emptyState()

        return when (result) {
            is Result.Loading -> {
                state.copy(isPending = true)
            }
            is Result.Error -> {
                // Both branches end the same way: an error only clears isPending and keeps every
                // other field from the previous state.
                when {
                    result.exception == NoPermissionsException -> {
                        state.copy(isPending = false)
                    }
                    else -> {
                        state.copy(isPending = false)
                    }
                }
            }
            is Result.Success -> {
                when (result.data) {
                    is OrderListResult.FindLocationResult -> {
                            val listToOrderList = result.data.location
                            // Saved for later detail and review-order requests, which need the
                            // loaded restaurant.
                            restaurant = listToOrderList
                            // The schedule is checked at the current moment in the location's own
                            // time zone.
                            val currentState = ScheduleStatus(Date(), listToOrderList.timeZone).getCurrentState(
                                listToOrderList.availabilitySchedule
                            )
                            // Stays pending while listItems is null, showing an empty list
                            // meanwhile. The location counts as closed in browse-only mode (null preferences
                            // count as not browse-only) or when the schedule state is 1 or 2 (closed). A
                            // count of 3 gives "3" and shows the ordered items; 0 hides them.
                            state = state.copy(
                                isPending = result.data.listItems == null,
                                locationId = listToOrderList.id,
                                location = listToOrderList.name,
                                locationIsClosed = (listToOrderList.preferences?.browseOnlyFlag
                                    ?: false) || currentState == 1 || currentState == 2,
                                listItems = result.data.listItems ?: emptyList(),
                                orderedItemsVisible = result.data.orderedItemsCount > 0,
                                orderedItemsCount = "${result.data.orderedItemsCount}",
                                orderedAmount = result.data.orderedAmount
                            )
                            state
                    }
                    is OrderListResult.ChangeLocationResult -> {
                        // These results leave the state unchanged; the action they carry goes out
                        // only as a view effect.
                        state
                    }
                    is OrderListResult.HistoryResult -> {
                        state
                    }
                    is OrderListResult.DetailItemResult -> {
                        state
                    }
                    is OrderListResult.OpenReviewOrderResult -> {
                        state
                    }
                    is OrderListResult.LocationPermissionResult -> state
                }
            }
        }
    }

    /**
     * Single entry point for view events; each event either starts a location load or posts a
     * local result.
     */
    fun processInputs(event: OrderListEvent) {
        when (event) {
            is OrderListEvent.LocationChangedEvent -> {
                onLocationChanged(event.locationId, event.locationName)
            }
            is OrderListEvent.GrantedPermissionEvent -> {
                onPermissionGranted()
            }
            is OrderListEvent.DeclinedPermissionEvent -> {
                onPermissionDenied()
            }
            is OrderListEvent.DetailItemEvent -> {
                onDetailItem(event.item)
            }
            is OrderListEvent.OpenReviewOrderEvent -> {
                onOpenReviewOrder()
            }
            is OrderListEvent.ChangeLocationEvent -> {
                onLocationChange()
            }
            is OrderListEvent.HistoryEvent -> {
                onHistoryClicked()
            }
            is OrderListEvent.OnViewResumedEvent -> {
                onViewResumed(event.locationId, event.locationName)
            }
        }
    }

    /**
     * Reloads only when the order data source holds a restaurant ID that is not -1 and differs
     * from the last one used. For example, with restaurantId 5 and an order restaurant ID of 12,
     * it records 12 and loads it; on the next resume 12 matches and nothing happens.
     */
    private fun onViewResumed(locationId: Int, locationName: String?) {
        if (orderDataSource.orderInfo != null) {
            if (orderDataSource.orderInfo.restaurantID != -1) {
                if (orderDataSource.orderInfo.restaurantID != restaurantId) {
                    restaurantId = orderDataSource.orderInfo.restaurantID
                    restaurantName = orderDataSource.orderInfo.restaurantName
                    onLocationChanged(restaurantId, restaurantName)
                }
            }
        }
    }

    private fun onHistoryClicked() {
        localUseCaseResult.value = Result.Success(OrderListResult.HistoryResult)
    }

    /**
     * Records the id and name first so that a later permission grant or resume works from this
     * location.
     */
    private fun onLocationChanged(locationId: Int, locationName: String) {
        restaurantId = locationId
        restaurantName = locationName
        // The third value tells the use case whether the device language has changed since the
        // last request.
        getLocationUseCase.execute(Triple(restaurantId, restaurantName, isLanguageChanged()))
    }

    private fun onLocationChange() {
        localUseCaseResult.value = Result.Success(OrderListResult.ChangeLocationResult)
    }

    private fun onOpenReviewOrder() {
        restaurant?.let {
            localUseCaseResult.value = Result.Success(
                OrderListResult.OpenReviewOrderResult(
                    restaurant = it,
                    menuType = 1
                )
            )
        }
    }

    private fun onDetailItem(item: ListItemView) {
        // Ignores taps that come before any state exists.
        if (_viewState.value == null) {
            return
        }
        restaurant?.let {
            localUseCaseResult.value = Result.Success(
                OrderListResult.DetailItemResult(
                    restaurant = it,
                    menuId = item.menuId,
                    menuItemId = item.internalId,
                    title = item.title,
                    description = item.description,
                    pic = item.pic,
                    price = item.price,
                    calories = item.calories,
                    points = item.points
                )
            )
        }
    }

    private fun onPermissionGranted() {
        getLocationUseCase.execute(Triple(restaurantId, restaurantName, isLanguageChanged()))
    }

    /**
     * Compares the current language code with the last one seen and stores it, so only the first
     * call after a change returns true. Because language starts at 2, the first call always
     * returns true: on a French device it gives 1, which differs from 2, so it stores 1 and
     * returns true; the next call returns false.
     */
    private fun isLanguageChanged(): Boolean {
        return (if (Utils.isDeviceLanguageFrench()) 1 else 0).let {
            if (it != language) {
                language = it
                true
            } else {
                false
            }
        }
    }

    private fun onPermissionDenied() {
        // The error clears isPending and, through resultToViewEffect, sends the user to location
        // selection.
        localUseCaseResult.value = Result.Error(PermissionDeniedException)
    }
}
