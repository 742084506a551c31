/*
 * Runs the review-order screen by turning user events into use-case runs and folding every
 * use-case result into one immutable ReviewOrderViewState plus an optional one-shot
 * ReviewOrderEffect. Each result LiveData (totals, place order, default payment, restaurant
 * change, distance, local results, and payment info once setInitialData creates it) is a source of
 * _viewState, and each emission passes through toViewState and then toViewEffect. setInitialData
 * must run before any event, because it assigns the restaurant, resources, payment repository and
 * presenter that the handlers read. Placing an order needs both a PaymentInfo and a TableCheck,
 * which only arrive after totals and payment-info results.
 */
package com.lorlalin.core.features.defaultmenuorder.review

import android.content.res.Resources
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import com.google.android.gms.maps.model.LatLng
import com.lorlalin.core.R
import com.lorlalin.core.core.api.model.CalcTotals
import com.lorlalin.core.core.api.model.DistanceType
import com.lorlalin.core.core.api.model.LocationDistance
import com.lorlalin.core.core.api.model.Menu
import com.lorlalin.core.core.api.model.MenuItemGroup
import com.lorlalin.core.core.api.model.OrderMenuItem
import com.lorlalin.core.core.api.model.PaymentData
import com.lorlalin.core.core.api.model.Restaurant
import com.lorlalin.core.core.api.model.TableCheck
import com.lorlalin.core.core.api.model.TableOrder
import com.lorlalin.core.core.api.model.TravelMode
import com.lorlalin.core.core.api.model.Unavailability
import com.lorlalin.core.core.exception.Failure
import com.lorlalin.core.core.functional.Either
import com.lorlalin.core.core.interactor.UseCase
import com.lorlalin.core.core.interactor.extended.Result
import com.lorlalin.core.core.managers.OrderDataSource
import com.lorlalin.core.core.managers.PayResult
import com.lorlalin.core.core.managers.PaymentDataSource
import com.lorlalin.core.core.managers.datasource.CustomerCardsDataSource
import com.lorlalin.core.features.SingleLiveEvent
import com.lorlalin.core.features.data.CustomerDataSource
import com.lorlalin.core.features.data.mappers.MenuItemFullMapper
import com.lorlalin.core.features.data.mappers.toNode
import com.lorlalin.core.features.menu.MenuUnavailabilityCalculator
import com.lorlalin.core.features.order.CheckExternalPaymentAvailability
import com.lorlalin.core.features.order.OrderContract
import com.lorlalin.core.features.order.OrderPresenter
import com.lorlalin.core.features.order.OrderSummaryViewModel
import com.lorlalin.core.features.order.PaymentInfo
import com.lorlalin.core.features.order.PaymentInfoRepository
import com.lorlalin.core.utils.convertToExternalAmount
import com.lorlalin.core.utils.RestaurantUtils
import com.lorlalin.core.utils.TextUtils
import com.lorlalin.core.utils.Utils
import java.util.Date

/**
 * The view model responsible for all business logic in Review Order Screen.
 */
class ReviewOrderViewModel constructor(private val isLocationServiceEnabled: Boolean,
                                       private val calcTotalsUseCase: CalcTotalsUseCase,
                                       private val placeOrderUseCase: PlaceOrderUseCase,
                                       private val defaultPaymentUseCase: DefaultPaymentTypeUseCase,
                                       private val changeRestaurantUseCase: ChangeRestaurantUseCase,
                                       private val distanceUseCase: GetDistanceUseCase,
                                       private val orderManager: OrderDataSource,
                                       private val paymentDataSource: PaymentDataSource,
                                       private val customerDataSource: CustomerDataSource,
                                       private val customerCardsRepository: CustomerCardsDataSource
) : ViewModel() {

    /**
     * Set by setInitialData and passed to every request and restaurant lookup, so events must not
     * arrive before that call.
     */
    private var menuType = 0
    /**
     * Latest PaymentInfo from ChangePaymentInfoUseCase, stored by onPaymentInfoReceived;
     * onPlaceOrder returns early while it is still null.
     */
    private var paymentInfo: PaymentInfo? = null
    /**
     * Check from the most recent successful totals result; onPlaceOrder and onNavigateToReceipt
     * both depend on it being set.
     */
    private var tableCheck: TableCheck? = null
    /**
     * When true, validateInitPayment waits for the external payment availability check before
     * changing payment.
     */
    private var supportExternalPayment = false
    /**
     * Held so result mapping can build localized messages; some effect branches dereference it
     * with !!, so they assume setInitialData has run.
     */
    private var resources: Resources? = null
    private lateinit var restaurant: Restaurant
    private lateinit var supportedPaymentTypes: List<Restaurant.PaymentType>
    private lateinit var paymentInfoRepository: PaymentInfoRepository
    /**
     * Created once on the first setInitialData call; paymentInfoResult doubles as the guard that
     * keeps its LiveData from being added to _viewState twice.
     */
    private var changePaymentInfoUseCase: ChangePaymentInfoUseCase? = null
    private var paymentInfoResult: LiveData<Result<ReviewOrderResult.PaymentInfoResult>>? = null
    /**
     * Normalized by onApplyPromoCode, where blank becomes null; onRecalculateOrder always sends
     * this value, whatever the request carried.
     */
    private var promoCode: String? = null
    /**
     * Payment type the user switched to before any PaymentInfo existed; onCalcTotalReceived uses
     * it once and then clears it.
     */
    private var newPaymentType: Restaurant.PaymentType? = null
    private var is24HourFormat = true
    /**
     * Used by setMenuUnavailabilityToOrderItems to work out the sold-out state of each item.
     */
    private lateinit var menuUnavailabilityCalculator: MenuUnavailabilityCalculator
    /**
     * Unavailabilities for the current restaurant id, fetched in setInitialData and applied when
     * the presenter calls showItems.
     */
    private var menuUnavailabilities: Array<Unavailability>? = null

    /**
     * Rebuilt on every setInitialData call around a new anonymous OrderContract.View.
     */
    private lateinit var orderPresenter : OrderContract.Presenter

    /**
     * Merges all result streams; sources only deliver while this LiveData itself has an active
     * observer.
     */
    private val _viewState = MediatorLiveData<ReviewOrderViewState>()
    /**
     * The current [ReviewOrderViewState] to be observed by the view.
     */
    val viewState: LiveData<ReviewOrderViewState>
        get() = _viewState

    /**
     * The current one-time [ReviewOrderEffect] to be observed by the view.
     */
    val viewEffect = SingleLiveEvent<ReviewOrderEffect>()

    /**
     * Default payment before any result arrives; replaced by onDefaultPaymentReceived and later by
     * the PaymentInfo in onPaymentInfoReceived.
     */
    private var paymentType = Restaurant.PaymentType.Credit
    private var paymentName = "Credit"
    /**
     * Card id from the default payment result; onCalcTotalReceived uses it as defaultPaymentId
     * unless a pending payment type clears it.
     */
    private var cardId = ""

    /**
     * Falls back to a fresh state only before any value is emitted; that fallback reads the
     * lateinit restaurant, so it too needs setInitialData first.
     */
    private val currentViewState: ReviewOrderViewState
        get() = _viewState.value ?: ReviewOrderViewState(
                RestaurantAndTimeViewState(),
                OrderSummaryViewState(),
                PaymentSelectorViewState(),
                SpecialsViewState(),
                curbsideEnabled =  restaurant.isCurbsideEnabled(menuType))

    /**
     * Carries results produced inside the view model rather than by a use case, such as the
     * select-items-again result and the external payment error.
     */
    private val localUseCaseResult = MediatorLiveData<Result<ReviewOrderResult>>()

    /**
     * observe() is called at construction, so these LiveData exist before init attaches them to
     * _viewState.
     */
    private val calcTotalsResult = calcTotalsUseCase.observe()
    private val placeOrderResult = placeOrderUseCase.observe()
    private val defaultPaymentResult = defaultPaymentUseCase.observe()
    private val changeRestaurantResult = changeRestaurantUseCase.observe()
    /**
     * Re-wraps the distance use case output as a ReviewOrderResult so it fits the shared
     * toViewState and toViewEffect path; Loading and Error pass through with the same meaning.
     */
    private val getDistanceResult : LiveData<Result<ReviewOrderResult.GetDistanceResult>> = Transformations.map(distanceUseCase.observe()) {
        when (it) {
            is Result.Loading -> Result.Loading
            is Result.Error -> Result.Error(it.exception)
            is Result.Success -> Result.Success(ReviewOrderResult.GetDistanceResult(it.data.distances))
        }
    }

    init {
        // For every source the state is applied before the effect, so an effect observer already
        // sees the updated view state.
        _viewState.addSource(calcTotalsResult) { result ->
            toViewState(result)
            toViewEffect(result)
        }
        _viewState.addSource(placeOrderResult) { result ->
            toViewState(result)
            toViewEffect(result)
        }
        _viewState.addSource(defaultPaymentResult) { result ->
            toViewState(result)
            toViewEffect(result)
        }
        _viewState.addSource(localUseCaseResult) { result ->
            toViewState(result)
            toViewEffect(result)
        }
        _viewState.addSource(changeRestaurantResult) { result ->
            toViewState(result)
            toViewEffect(result)
        }

        _viewState.addSource(getDistanceResult) { result ->
            toViewState(result)
            toViewEffect(result)
        }
    }

    // after the request results is sent to the use case, the result is propagated here:
    private fun toViewState(result: Result<ReviewOrderResult>) {
        // The new state is derived from currentViewState, so each result edits the latest state
        // instead of replacing it.
        result?.let {
            val viewState = resultToViewState(result)
            // Only emit when the state has changed
            if (_viewState.value != viewState) _viewState.value = viewState
        }
    }

    /**
     * An effect is assigned for every result, and it is null when resultToViewEffect has nothing
     * to show, as for Loading.
     */
    private fun toViewEffect(result: Result<ReviewOrderResult>) {
        result?.let {
            viewEffect.value = resultToViewEffect(result)
        }
    }

    /**
     * Branches are checked from top to bottom, so any exception type that extends another listed
     * type must stay above it to keep its own message.
     */
    private fun resultToViewEffect(result: Result<ReviewOrderResult>): ReviewOrderEffect? {
        return when (result) {
            is Result.Error -> {
                when (result.exception) {
                    is OrderExpiredException -> {
                        // Uses a fixed localized message instead of the exception text.
                        ReviewOrderEffect.ErrorEffect(resources!!.getString(R.string.msg_order_expired))
                    }
                    is CreditCardRequiredOrExpiredException -> {
                        ReviewOrderEffect.ErrorEffect(result.exception.message)
                    }
                    is WebFormChecking3dSecureNeedException -> {
                        ReviewOrderEffect.WebFormChecking3dSecureNeedEffect(url = result.exception.url)
                    }
                    is ServerErrorIn3dSecureException -> {
                        ReviewOrderEffect.ErrorEffect(result.exception.message)
                    }
                    is NotSupported3dSecureException -> {
                        ReviewOrderEffect.ErrorEffect(resources!!.getString(R.string.msg_3d_secure_not_supported))
                    }
                    is CannotFindDefaultPaymentException -> {
                        ReviewOrderEffect.ErrorEffect(resources!!.getString(R.string.msg_no_payments_methods))
                    }
                    is CalcTotalsException -> {
                        ReviewOrderEffect.ErrorEffect(message = result.exception.message)
                    }
                    is NewLocationCurrentlyClosedException -> {
                        // Title and message fall back to empty strings when resources is null.
                        ReviewOrderEffect.NewLocationCurrentlyClosedEffect(
                                title = resources?.getString(R.string.title_cafe_closed) ?: "",
                                message = resources?.getString(R.string.msg_cafe_closed,
                                        result.exception.newRestaurantName) ?: ""
                        )
                    }
                    is NewLocationDoesNotShareMenusWithCurrentException -> {
                        // The message names both the old and the new restaurant, in that order, as
                        // format arguments.
                        ReviewOrderEffect.NewLocationDoesNotShareMenusWithCurrentEffect(
                                title = "",
                                message = resources?.getString(R.string.msg_clear_ordered_items,
                                        result.exception.oldRestaurantName,
                                        result.exception.newRestaurantName) ?: ""
                        )
                    }
                    is ChangeRestaurantException -> {
                        ReviewOrderEffect.ErrorEffect(result.exception.message)
                    }
                    is ChangePaymentInfoUseCase.NoCardsException -> {
                        ReviewOrderEffect.ErrorEffect(resources?.getString(R.string.error_msg_no_cards))
                    }
                    is ChangePaymentInfoUseCase.ChangePaymentGeneralException -> {
                        ReviewOrderEffect.ErrorEffect(resources?.getString(R.string.error_msg_general_error))
                    }
                    is GetDistanceUseCase.LocationDestinationException -> {
                        // A failed distance lookup shows nothing; resultToViewState also leaves
                        // the state unchanged for it.
                        null
                    }
                    else -> {
                        // Uses the exception's own message, and the general error string only when
                        // that message is null.
                        ReviewOrderEffect.ErrorEffect(result.exception.message ?:
                        resources?.getString(R.string.error_msg_general_error))
                    }
                }
            }
            is Result.Success -> {
                // A placed order also refreshes the customer's cards inside onNavigateToReceipt
                // before the receipt effect is built.
                when (result.data) {
                    is ReviewOrderResult.PlaceOrderResult -> onNavigateToReceipt(result.data.tableOrder)
                    is ReviewOrderResult.SelectItemsFromNewLocationResult -> ReviewOrderEffect.NavigateBackToMenuItemSelectionEffect
                    is ReviewOrderResult.ChangeRestaurantResult -> ReviewOrderEffect.OnRestaurantChangedEffect(result.data.restaurant)
                    else -> null
                }
            }
            is Result.Loading -> null
        }
    }

    /**
     * Loading only sets isLoading; an unlisted success or error only clears it.
     */
    private fun resultToViewState(result: Result<ReviewOrderResult>): ReviewOrderViewState {
        val previousViewState = currentViewState
        return when (result) {
            is Result.Success -> {
                // Some handlers here do more than return a state: the totals, restaurant-change
                // and default-payment handlers also start further use cases or presenter calls.
                when (result.data) {
                    is ReviewOrderResult.CalcTotalResult -> onCalcTotalReceived(previousViewState, result.data.calcTotals)
                    is ReviewOrderResult.GetDistanceResult -> onLocationDistanceReceived(result.data.distances)
                    is ReviewOrderResult.PaymentInfoResult -> onPaymentInfoReceived(previousViewState, result.data.paymentInfo)
                    is ReviewOrderResult.GetDefaultPaymentTypeResult -> {
                        onDefaultPaymentReceived(previousViewState,
                                result.data.paymentType,
                                result.data.customerPointsAvailable,
                                result.data.cardId,
                                result.data.creditCardType)
                    }
                    is ReviewOrderResult.RefreshItemListResult -> onRefreshItemsList(previousViewState, result.data)
                    is ReviewOrderResult.ChangeRestaurantResult -> {
                        onChangeRestaurantResult(result.data.restaurant,
                                result.data.menuUnavailabilityCalculator,
                                result.data.validatedItems)
                    }
                    is ReviewOrderResult.PlaceOrderResult -> previousViewState.copy(
                            carPlate = null,
                            carColor = null)
                    else -> previousViewState.copy(isLoading = false)
                }
            }
            is Result.Error -> {
                when (result.exception) {
                    is CalcTotalsException -> {
                        // A failed totals run drops the shown check and disables both changing
                        // payment and placing the order until a later run succeeds.
                        val orderSummaryViewState = previousViewState.orderSummaryViewState
                        val paymentSelectorViewState = previousViewState.paymentSelectorViewState
                        previousViewState.copy(
                                orderSummaryViewState = orderSummaryViewState.copy(
                                        tableCheck = null
                                ),
                                paymentSelectorViewState = paymentSelectorViewState.copy(
                                        canChangePayment = false
                                ),
                                canPlaceOrder = false,
                                isLoading = false
                        )
                    }
                    is GetDistanceUseCase.LocationDestinationException -> {
                        previousViewState
                    }
                    else -> previousViewState.copy(isLoading = false)
                }

            }
            is Result.Loading -> previousViewState.copy(isLoading = true)
        }
    }

    /**
     * Re-runs setInitialData with the new restaurant but the current menuType and clock format,
     * which replaces _viewState.value, and then reloads the default payment and distance.
     */
    private fun onChangeRestaurantResult(restaurant: Restaurant,
                                         menuUnavailabilityCalculator: MenuUnavailabilityCalculator,
                                         items: List<OrderMenuItem>): ReviewOrderViewState {
        setInitialData(resources!!, restaurant, menuType, menuUnavailabilityCalculator, is24HourFormat)
        getDefaultPayment()

        // If any validated item has isNotAvailable set, the order summary shows the not-available
        // message; otherwise the message is blank.
        val errorMessage = if (items.any { it.isNotAvailable })
            resources?.getString(R.string.msg_items_not_available_at_this_location) ?: ""
        else
            ""

        // Read after setInitialData, so this copies the freshly reset state rather than the one
        // from before the restaurant change.
        val currentViewState = currentViewState
        return currentViewState.copy(
                restaurantAndTimeViewState = currentViewState.restaurantAndTimeViewState.copy(
                        restaurantName = restaurant.name),
                orderSummaryViewState = currentViewState.orderSummaryViewState.copy(
                        orderedItems = items,
                        errorMessage = errorMessage
                ),
                isLoading = false
        )
    }

    /**
     * Handles all shared events from views and delegates to the use case or direct view updates as required.
     */
    fun processInputs(event: ReviewOrderEvent) {
        // Every handler reads fields set by setInitialData, so events must only be sent after it.
        when (event) {
            is ReviewOrderEvent.RecalculateOrderEvent -> {
                onRecalculateOrder(event.calcTotalsRequest)
            }
            is ReviewOrderEvent.ChangePickupTimeEvent -> onChangePickupTime()
            is ReviewOrderEvent.PickupTimeChosenEvent -> onPickupTimeChosen(event.date)
            is ReviewOrderEvent.RemoveOrderItemEvent -> onRemoveOrderItem(event.orderItem)
            is ReviewOrderEvent.ApplyPromoCodeEvent -> onApplyPromoCode(event.promoCode)
            is ReviewOrderEvent.PlaceOrderEvent -> onPlaceOrder()
            is ReviewOrderEvent.UserReloadedCardEvent -> onUserReloadCard()
            is ReviewOrderEvent.ChangePaymentEvent -> onUserChangePayment()
            is ReviewOrderEvent.RestaurantChangeEvent -> onUserChangeRestaurant()
            is ReviewOrderEvent.PaymentSwitchedEvent -> onUserSwitchedPayment(event.paymentType)
            is ReviewOrderEvent.ChangeOrderItemEvent -> onUserChangeItem(event.orderItem)
            is ReviewOrderEvent.OrderItemUpdatedEvent -> onOrderItemUpdated()
            is ReviewOrderEvent.RedeemPointsOrderItemEvent -> onRedeemPoints(event.orderItem)
            is ReviewOrderEvent.ExternalPaymentReceivedEvent -> onExternalPaymentReceived(event.result)
            is ReviewOrderEvent.LocationChangedEvent -> onLocationChanged(event.locationId,
                    event.locationName,
                    event.timeZone,
                    event.menuUnavailabilityCalculator)
            is ReviewOrderEvent.UserAddedPaymentCardEvent -> onUserAddedPaymentCard(event.maskedCard)
            is ReviewOrderEvent.UserSelectSelectItemsAgain -> onUserSelectItemsAgain()
            is ReviewOrderEvent.GetDefaultPayment -> getDefaultPayment()
            is ReviewOrderEvent.CarPlateChanged -> onCarPlateChanged(event.carPlate)
            is ReviewOrderEvent.CarMakeChanged -> onCarMakeChanged(event.carMake)
        }
    }

    /**
     * Written straight into orderInfo; onPlaceOrder reads it back when building curbside data, and
     * setInitialData copies it into the view state.
     */
    private fun onCarMakeChanged(carMake: String?) {
        orderManager.orderInfo.curbsideCarColor = carMake
    }

    private fun onCarPlateChanged(carPlate: String?) {
        orderManager.orderInfo.curbsideCarNumber = carPlate
    }

    /**
     * Sets defaultPaymentValue to -1.0 and resubmits the same PaymentInfo to
     * ChangePaymentInfoUseCase; does nothing before the first PaymentInfo.
     */
    private fun onUserReloadCard() {
        paymentInfo?.let {
            it.defaultPaymentValue = -1.0
            onChangePayment(it)
        }
    }

    /**
     * Clears the order first, then emits a local success that resultToViewEffect turns into the
     * navigate-back-to-menu effect.
     */
    private fun onUserSelectItemsAgain() {
        orderManager.clearOrder()
        localUseCaseResult.value = Result.Success(ReviewOrderResult.SelectItemsFromNewLocationResult)
    }

    /**
     * The drive row is shown only when both a car and a foot entry measured in seconds exist;
     * otherwise showDestination is false. Walking time is shown up to 45 * 60 = 2700 seconds. For
     * example, walk 3000 s and car 600 s give an empty walk text and a formatted car time.
     */
    private fun onLocationDistanceReceived(distances: List<LocationDistance>?): ReviewOrderViewState {
        val current = currentViewState
        if (!distances.isNullOrEmpty()) {
            // Only the first car entry measured in seconds is used; entries in other units are
            // ignored.
            val carValue = distances.firstOrNull { it.travelMode == TravelMode.ByCar && it.distanceType == DistanceType.InSeconds }
            val carDistance = carValue?.value
            val walkValue = distances.firstOrNull { it.travelMode == TravelMode.ByFoot && it.distanceType == DistanceType.InSeconds }
            val walkDistance = walkValue?.value
            // Example: a car entry without a foot entry falls through to the hidden destination
            // row below.
            if (carDistance != null && walkDistance != null) {
                val destinationByCar = Utils.formatDistanceTime(resources, carDistance)
                val destinationByWalk = if (walkDistance <= 45 * 60) Utils.formatDistanceTime(resources, walkDistance)
                else ""
                return current.copy(restaurantAndTimeViewState =
                current.restaurantAndTimeViewState.copy(destinationByCar = destinationByCar, destinationByWalk = destinationByWalk, showDestination = true))
            }
        }
        // Reached for a null or empty list and whenever either entry is missing.
        return current.copy(restaurantAndTimeViewState =
        current.restaurantAndTimeViewState.copy(showDestination = false))
    }

    /**
     * The change itself happens in ChangeRestaurantUseCase; its result comes back through
     * changeRestaurantResult into onChangeRestaurantResult and the restaurant-changed effect.
     */
    private fun onLocationChanged(newLocationId: Int,
                                  newLocationName: String,
                                  timeZone: String,
                                  menuUnavailabilityCalculator: MenuUnavailabilityCalculator) {
        val orderInfo = orderManager.orderInfo
        val orderMenuItems = orderInfo.orderMenuItems
        val menuType = orderInfo.menuType

        // The old id and name are captured before the use case runs, so error messages can name
        // the previous restaurant.
        val oldRestaurantId = orderInfo.restaurantID
        val oldRestaurantName = orderInfo.restaurantName
        // The pickup time is taken for the old restaurant so the new restaurant is checked against
        // the same target time.
        val requestedTime = orderInfo.getPickUpTime(oldRestaurantId, menuType)
        // The presenter refresh is requested before the change request is sent.
        orderPresenter.refreshItemList()
        changeRestaurantUseCase.execute(ChangeRestaurantRequest(
                oldRestaurantId = oldRestaurantId,
                oldRestaurantName = oldRestaurantName,
                newRestaurantId = newLocationId,
                newRestaurantName = newLocationName,
                orderedItems = orderMenuItems,
                menuType = menuType,
                targetTime = requestedTime,
                timeZone = timeZone,
                menuUnavailabilityCalculator = menuUnavailabilityCalculator
        ))
    }

    /**
     * Must be called before any event; it is called again on every restaurant change and each call
     * replaces the whole view state.
     */
    fun setInitialData(resources: Resources,
                       restaurant: Restaurant,
                       menuType: Int,
                       menuUnavailabilityCalculator: MenuUnavailabilityCalculator,
                       is24HourFormat: Boolean = true) {
        this.resources = resources
        this.restaurant = restaurant
        this.menuType = menuType
        this.is24HourFormat = is24HourFormat
        // Both supportedPaymentTypes and tips are per menu type; the payment list is later read by
        // onCalcTotalReceived and onUserChangePayment.
        supportedPaymentTypes = restaurant.getSupportedPaymentTypes(menuType)
        val tips = restaurant.getTipOptions(menuType)
        paymentInfoRepository = PaymentInfoRepository(menuType = menuType,
                resources = resources,
                paymentRepository = paymentDataSource,
                cardsRepository = customerCardsRepository,
                hideClientAppProgram = restaurant.companyBrand?.isHideClientAppProgramFlag ?: false,
                supportedPaymentType = supportedPaymentTypes,
                programIds = RestaurantUtils.getProgramIds(restaurant),
                tipOptions = tips)
        // Keeps one ChangePaymentInfoUseCase and one source for the life of the view model, even
        // across later setInitialData calls.
        if (paymentInfoResult == null) {
            changePaymentInfoUseCase = ChangePaymentInfoUseCase(paymentInfoRepository, customerDataSource)
            paymentInfoResult = changePaymentInfoUseCase!!.observe()
            _viewState.addSource(paymentInfoResult!!) { result ->
                toViewState(result)
                toViewEffect(result)
            }
        }

        // Gathers presenter callbacks into local fields, and showItems combines them into a
        // RefreshItemListResult that it pushes into the view state.
        val view = object : OrderContract.View {
            // Once set by showNotAvailableAmount, showMessage or a sold-out check, it stays until
            // showMessage(EMPTY_MSG) blanks it; any non-blank value disables placing the order.
            private var errorMessage: String? = null
            // Message type codes compared in showMessage; any other code leaves errorMessage as it
            // is.
            private val EMPTY_MSG = 0
            private val SOME_ITEMS_NOT_AVAILABLE_MSG = 1
            // Pickup label used by showItems until the presenter calls showTimeView.
            private var timeToShow = "Now"
            private var isOrderBtnEnabled = true
            // Default until showPreparationTime; showItems formats it with the same helper used
            // for travel times.
            private var preparationTime = 60L

            override fun prepareOrder() {

            }

            override fun changeDeliveryPoint(deliveryPointId: String?) {

            }

            // Sets errorMessage only, so the message and the disabled order button show up on the
            // next showItems call.
            override fun showNotAvailableAmount(restaurantName: String?, prices: Float) {
                errorMessage = resources.getString(R.string.msg_restaurant_delivers_over, restaurantName, Utils.formatBillPrice(prices.toDouble()))
            }

            override fun showPromoCodeErrorMessage(error: String?) {

            }

            override fun hidePromoCodeErrorMessage() {

            }

            override fun showDiscountView(title: String?, discountCode: String?) {

            }

            override fun showTimeView(time: String) {
                timeToShow = time
            }

            // Marks each item's sold-out state, pushes the refreshed list straight into the view
            // state, starts the presenter, and requests totals when the list is not empty.
            override fun showItems(orderedItems: List<OrderMenuItem>?) {
                setMenuUnavailabilityToOrderItems(menuUnavailabilities, orderedItems)
                // Example: if one of three items is not AVAILABLE, the unavailable message is set,
                // so the result carries a non-blank error and ordering is disabled.
                val isOrderItemsHasSoldOutItems = isOrderItemsHasSoldOutItems(orderedItems)
                if (isOrderItemsHasSoldOutItems) {
                    errorMessage = resources.getString(R.string.error_msg_some_items_are_unavailable)
                }
                val result = ReviewOrderResult.RefreshItemListResult(items = ArrayList(orderedItems ?: emptyList()),
                        pickupTime = timeToShow,
                        isOrderBtnEnabled = TextUtils.isBlank(errorMessage),
                        error = errorMessage,
                        preparationTime = Utils.formatDistanceTime(resources, preparationTime),
                        isOrderHasSoldOutItems = isOrderItemsHasSoldOutItems)
                // Pushed through toViewState directly, so it gets the same equality check as
                // use-case results but produces no effect.
                toViewState(Result.Success(result))

                orderPresenter.start()
                if (!orderedItems.isNullOrEmpty()) {
                    // onRecalculateOrder then swaps in the items from orderInfo and the stored
                    // promo code, whatever this copy carried.
                    val calcTotalRequest = calcTotalRequest
                    onRecalculateOrder(calcTotalRequest.copy(orderMenuItems = orderedItems, promoCode = promoCode))
                }
            }

            // Sets the value directly, bypassing the equality check; a null or empty array leaves
            // the current specials as they are.
            override fun showUpSell(menuItemGroups: Array<MenuItemGroup>?) {
                if (menuItemGroups?.isNotEmpty() == true) {
                    val currentViewState = currentViewState
                    _viewState.value = currentViewState.copy(
                            specialsViewState = SpecialsViewState(
                                    groups = menuItemGroups
                            )
                    )
                }
            }

            override fun showMenu(mRestaurant: Restaurant?, mMenuTypeId: Int, menu: Menu?, menuId: Int, menuItem: MenuItemGroup?) {

            }

            // Opens the time picker; the chosen date returns as PickupTimeChosenEvent and goes to
            // orderPresenter.onTimeChosen.
            override fun showSelectTime(forDefaultTime: Boolean, isDelivery: Boolean, offset: Int, time: Date, minTime: Date, maxTime: Date) {
                viewEffect.value = ReviewOrderEffect.ChangePickupTimeEffect(forDefaultTime,
                        isDelivery,
                        offset,
                        time,
                        minTime,
                        maxTime)
            }

            override fun showLastSlot(slots: List<Date?>?) {

            }

            override fun showChangeSlot(slotsThatFit: List<Date?>?) {

            }

            override fun showUpSell(needUpdateUpSell: Boolean) {

            }

            override fun hideDiscountView() {

            }

            override fun setPlaceOrderButtonState(enable: Boolean) {
                isOrderBtnEnabled = enable
            }

            override fun showChangeTimeLabel(updatedTimeType: Int) {

            }

            // Example: code 1 sets the unavailable message, code 0 blanks it, and any other code
            // changes nothing.
            override fun showMessage(messageType: Int) {
                if (messageType == SOME_ITEMS_NOT_AVAILABLE_MSG) {
                    errorMessage = resources.getString(R.string.error_msg_some_items_are_unavailable)
                } else if (messageType == EMPTY_MSG) {
                    errorMessage = ""
                }
            }

            override fun hideBottomMessage() {

            }

            override fun showPreparationTime(time: Long) {
                preparationTime = time
            }
        }

        // Built after the view object so that presenter callbacks land in the handlers above.
        orderPresenter = OrderPresenter(restaurant, orderManager.orderServiceManager, is24HourFormat, view)
        this.menuUnavailabilityCalculator = menuUnavailabilityCalculator
        // Fetched once per setInitialData call; a restaurant change refreshes it through the
        // repeated call.
        menuUnavailabilities = menuUnavailabilityCalculator.getRestaurantUnavailabilities(restaurant.id)
        // Starts with payment changes and ordering disabled; they are turned on only when a totals
        // result arrives. Car fields come from orderInfo, so they survive a restaurant change.
        _viewState.value = ReviewOrderViewState(
                restaurantAndTimeViewState = RestaurantAndTimeViewState(restaurantName = restaurant.name),
                orderSummaryViewState = OrderSummaryViewState(
                        orderedItems = ArrayList(orderManager.orderInfo.orderMenuItems)
                ),
                paymentSelectorViewState = PaymentSelectorViewState(canChangePayment = false),
                specialsViewState = SpecialsViewState(),
                canPlaceOrder = false,
                curbsideEnabled = restaurant.isCurbsideEnabled(menuType),
                carPlate = orderManager.orderInfo.curbsideCarNumber,
                carColor = orderManager.orderInfo.curbsideCarColor)
    }

    /**
     * The distance lookup runs only when location services were enabled at construction; its
     * result goes through getDistanceResult.
     */
    private fun getDefaultPayment() {
        defaultPaymentUseCase.execute(DefaultPaymentTypeRequest(menuType, restaurant))
        if (isLocationServiceEnabled) {
            getLocationDistance(restaurant)
        }
    }

    private fun onChangePickupTime() {
        orderPresenter.onChangeTime()
    }

    private fun onPickupTimeChosen(date: Date) {
        orderPresenter.onTimeChosen(date)
    }

    /**
     * The item is removed in orderServiceManager by externalId, and the presenter is told the
     * order changed.
     */
    private fun onRemoveOrderItem(orderItem: OrderMenuItem) {
        orderManager.orderServiceManager.removeOrderItem(restaurant, menuType, orderItem.externalId)
        orderPresenter.onOrderChanged()
    }

    private fun onApplyPromoCode(promoCode: String?) {
        // Example: "  " and null are both stored as null, so no promo code is sent with later
        // totals.
        this.promoCode = if (TextUtils.isBlank(promoCode)) null else promoCode
        val request = calcTotalRequest
        onRecalculateOrder(request.copy(promoCode = this.promoCode))
    }

    private fun onPlaceOrder(externalPayResult: PayResult? = null) {
        // Nothing happens until both a payment info and a calculated check exist.
        if (this.paymentInfo == null || tableCheck == null) {
            return
        }
        val paymentType = paymentType
        // Credit without a vaulted card sends the user to add one; onUserAddedPaymentCard then
        // calls this method again.
        if ((paymentType == Restaurant.PaymentType.Credit || paymentType == Restaurant.PaymentType.CreditCard) && !customerDataSource.customer.hasCardInVaultFlag()) {
            viewEffect.value = ReviewOrderEffect.NavigateToAddCardEffect
            return
        }
        val paymentInfo = this.paymentInfo!!
        val orderInfo = orderManager.orderInfo
        val orderItems = orderInfo.orderMenuItems
        val tableCheck = tableCheck
        val isWithDiscount = orderItems.any { it.isRedeemWithPoints }
        // Built before the branch, but only sent with the order in the else branch.
        val paymentData = getPaymentData(paymentInfo, tableCheck!!, externalPayResult, isWithDiscount)
        var defaultPaymentType = paymentInfo.defaultPaymentType
        // Example: a gift card default with secondPaymentValue 3.5 (above 0.01) shows the reload
        // effect for 3.5 with the first card; with no card nothing happens; 0.005 goes on to place
        // the order.
        if (defaultPaymentType === Restaurant.PaymentType.GiftCard && paymentInfo.secondPaymentValue > 0.01) {
            val card = paymentInfo.cardsList.firstOrNull()
            card?.let {
                viewEffect.value = ReviewOrderEffect.NavigateToCardReloadEffect(it, paymentInfo.secondPaymentValue)
            }
        } else {
            // Curbside data is built from the enabled flag and the car values stored in orderInfo
            // by the car handlers.
            val curbsideData = RestaurantUtils.generateCurbsideData(
                    restaurant.isCurbsideEnabled(menuType),
                    orderManager.orderInfo.curbsideCarNumber,
                    orderManager.orderInfo.curbsideCarColor
            )
            placeOrderUseCase.execute(PlaceOrderUseCase.PlaceOrderRequest(
                    customerDataSource.customer.id,
                    menuType,
                    restaurant,
                    orderItems,
                    tableCheck,
                    promoCode = promoCode,
                    paymentData = paymentData,
                    curbsidePickupData = curbsideData
            ))
        }
    }

    /**
     * Carries the current payment type, the restaurant's supported types and the customer's cards
     * to the change-payment screen.
     */
    private fun onUserChangePayment() {
        viewEffect.value = ReviewOrderEffect.NavigateToChangePaymentEffect(
                paymentType,
                null,
                supportedPaymentTypes,
                customerDataSource.customer.customerCards,
                null
        )
    }

    private fun onUserChangeRestaurant() {
        viewEffect.value = ReviewOrderEffect.NavigateToChangeRestaurantEffect
    }

    private fun onUserSwitchedPayment(paymentType: Restaurant.PaymentType) {
        // CreditCard is stored as Credit and the payment id is cleared, so no earlier card stays
        // selected.
        val newPaymentType = convertPaymentType(paymentType)
        paymentInfo?.defaultPaymentType = newPaymentType
        paymentInfo?.defaultPaymentId = ""
        // With a PaymentInfo the change applies at once; otherwise it waits in newPaymentType for
        // the next totals result.
        paymentInfo?.let {
            onChangePayment(it)
        } ?: run {
            this.newPaymentType = newPaymentType
        }
    }

    private fun onUserChangeItem(orderMenuItem: OrderMenuItem) {
        // Uses the first menu of this menu type, or -1 when there is none.
        val menuId = restaurant.getMenus(menuType)?.firstOrNull()?.id ?: -1
        // Throws when the item has no menu item, so this event needs a fully loaded item.
        val menuItem = orderMenuItem.menuItem ?: throw NullPointerException("Menu item could not be null")
        val info = orderManager.currentOrderInfo
        //Change node presentation for old item
        for (item in info.orderMenuItems) {
            if (item.externalId == orderMenuItem.externalId) {
                item.nodePresentation = toNode(MenuItemFullMapper().toOldMenuItem(menuItem), item, restaurant)
            }
        }
        viewEffect.value = ReviewOrderEffect.NavigateToItemDetailsEffect(restaurant,
                menuId,
                orderMenuItem.formattedName,
                menuItem.description ?: "",
                menuItem.digitalAssets?.firstOrNull()?.name ?: "",
                orderMenuItem.externalId,
                "$" + Utils.getSubtotal(orderMenuItem),
                Utils.getCalories(restaurant, menuItem),
                menuItem.prices?.firstOrNull { (it.points ?: 0) > 0 }?.points ?: 0)
    }

    private fun onOrderItemUpdated() {
        orderPresenter.onOrderChanged()
    }

    private fun onRedeemPoints(orderItem: OrderMenuItem) {
        // Toggles the flag on the passed item and copies it to the matching item in orderInfo,
        // then recalculates totals with the stored promo code.
        orderItem.isRedeemWithPoints = !orderItem.isRedeemWithPoints
        val orderInfo = orderManager.orderInfo
        orderInfo.orderMenuItems.firstOrNull { it.externalId == orderItem.externalId }?.isRedeemWithPoints = orderItem.isRedeemWithPoints
        val calcTotalRequest = calcTotalRequest
        onRecalculateOrder(calcTotalRequest.copy(promoCode = promoCode))
    }

    private fun getPaymentData(paymentInfo: PaymentInfo,
                               tableCheck: TableCheck,
                               externalPayResult: PayResult?,
                               isWithDiscount: Boolean): PaymentData {
        // The external pay result is passed only when the payment info contains an external
        // payment; otherwise null is sent.
        return paymentInfo.convert(menuType = menuType,
                taxes = tableCheck.tableCheckTaxes,
                externalPayResult = if (paymentInfo.containsPaymentExternalPayment()) externalPayResult else null,
                isWithDiscount)
    }

    private fun onRecalculateOrder(calcTotalsRequest: CalcTotalsRequest) {
        val orderInfo = orderManager.orderInfo
        val menuItems = orderInfo.orderMenuItems
        // Items always come from orderInfo and the promo code from the field, overriding the same
        // values in the incoming request.
        calcTotalsUseCase.execute(calcTotalsRequest.copy(orderMenuItems = menuItems, promoCode = promoCode))
    }

    /**
     * Stores the check used later by onPlaceOrder. It then builds a PaymentInfo with the check
     * total as both amounts, using the payment type chosen before payment info existed if any,
     * otherwise the default payment type and card id from onDefaultPaymentReceived.
     */
    private fun onCalcTotalReceived(previousReviewOrderViewState: ReviewOrderViewState, calcTotals: CalcTotals): ReviewOrderViewState {
        tableCheck = calcTotals.tableCheck
        // Order type here uses the restaurant's in-restaurant flag, unlike calcTotalRequest, which
        // passes false.
        val orderingType = RestaurantUtils.menuTypeToOrderType(menuType,
                restaurant.preferences.inRestaurantOrderFlag).name
        val pendingPaymentType = newPaymentType
        newPaymentType = null
        // Both amount arguments are the check total; a pending switched type wins over the default
        // and forces an empty payment id.
        val paymentInfo = PaymentInfo(calcTotals.tableCheck.totalAmount.toDouble(), calcTotals.tableCheck.totalAmount.toDouble(),
                pendingPaymentType ?: paymentType, 0.0,
                defaultPaymentId = if (pendingPaymentType != null) "" else cardId).also {
            it.serviceCharge = Utils.getRestaurantServiceChargeTip(restaurant, orderingType)
        }

        // Example: when every item is redeemed with points and LoyaltyCard is supported, the
        // default becomes GiftCard; with no items isAllItemsRedeemed is false.
        if (isAllItemsRedeemed()) {
            if (supportedPaymentTypes.contains(Restaurant.PaymentType.LoyaltyCard)) {
                paymentInfo.defaultPaymentType = Restaurant.PaymentType.GiftCard
            }
        }

        val orderMenuItems = orderManager.orderInfo.orderMenuItems
        // Discounts are copied from the totals response by externalId; items with no match keep
        // their old discount.
        for (item in orderMenuItems) {
            calcTotals.orderMenuItems
                    ?.firstOrNull { it.externalId == item.externalId }
                    ?.let { item.discount = it.discount }
        }

        // Starts the payment info use case; its result later arrives in onPaymentInfoReceived.
        onChangePayment(paymentInfo)

        val orderSummaryViewState = previousReviewOrderViewState.orderSummaryViewState
        val newOrderSummaryViewState = orderSummaryViewState.copy(
                tableCheck = calcTotals.tableCheck,
                processingMessage = calcTotals.processingMessage,
                pointsRedeemed = calculateRedeemedPoints(orderSummaryViewState.orderedItems)
        )

        val previousPayMentSelectorViewState = previousReviewOrderViewState.paymentSelectorViewState

        return previousReviewOrderViewState.copy(
                orderSummaryViewState = newOrderSummaryViewState,
                paymentSelectorViewState = previousPayMentSelectorViewState.copy(
                        canChangePayment = true
                ),
                canPlaceOrder = TextUtils.isBlank(newOrderSummaryViewState.errorMessage),
                isLoading = false
        )
    }

    private fun onPaymentInfoReceived(previousReviewOrderViewState: ReviewOrderViewState, paymentInfo: PaymentInfo): ReviewOrderViewState {
        // Both the stored PaymentInfo and paymentType follow this result, so later placement and
        // receipts use it.
        this.paymentInfo = paymentInfo
        paymentName = paymentInfo.defaultPaymentLabel
        val paymentTitle = paymentInfo.defaultPaymentLabel
        val cardImage = Utils.getPaymentIcon(paymentInfo.defaultPaymentType, paymentInfo.creditCardType)
        paymentType = paymentInfo.defaultPaymentType
        val googlePayVisibility: Boolean
        val googlePayTotal: Long?
        if (paymentType == Restaurant.PaymentType.GooglePay) {
            googlePayVisibility = true
            googlePayTotal = convertToExternalAmount(paymentInfo.getExternalAmountToPay())
        } else {
            googlePayVisibility = false
            googlePayTotal = null
        }
        val paymentSelectorViewState = previousReviewOrderViewState.paymentSelectorViewState
        return previousReviewOrderViewState.copy(
                paymentSelectorViewState = paymentSelectorViewState.copy(
                        icon = cardImage,
                        title = paymentTitle
                ),
                isLoading = false,
                externalPaymentEnable = googlePayVisibility,
                externalPrice = googlePayTotal
        )
    }

    private fun onDefaultPaymentReceived(
            previousReviewOrderViewState: ReviewOrderViewState,
            paymentType: Restaurant.PaymentType,
            customerPointsAvailable: Int,
            cardId: String,
            creditCardType: String?): ReviewOrderViewState {
        this.paymentType = paymentType
        this.cardId = cardId
        // The presenter load is started from here, so items and totals follow the default payment
        // result.
        orderPresenter.load()
        // Read after load(), so state pushed by presenter callbacks during load is kept, except
        // the order summary, which is taken from the previous state with pointsAvailable set.
        val currentViewState = currentViewState
        return currentViewState.copy(
                orderSummaryViewState = previousReviewOrderViewState.orderSummaryViewState.copy(
                        pointsAvailable = customerPointsAvailable
                ),
                points = customerPointsAvailable
        )
    }

    /**
     * Works from currentViewState rather than the passed previous state; items, error, pickup and
     * preparation time all come from the result.
     */
    private fun onRefreshItemsList(previousReviewOrderViewState: ReviewOrderViewState, result: ReviewOrderResult.RefreshItemListResult): ReviewOrderViewState {
        val currentViewState = currentViewState
        val currentOrderSummaryViewState = currentViewState.orderSummaryViewState
        val orderSummaryViewState = currentOrderSummaryViewState.copy(orderedItems = result.items, errorMessage = result.error)
        val restaurantAndTimeViewState = currentViewState.restaurantAndTimeViewState
        return currentViewState.copy(
                restaurantAndTimeViewState = restaurantAndTimeViewState.copy(
                        pickupTime = result.pickupTime,
                        preparationTime = result.preparationTime
                ),
                orderSummaryViewState = orderSummaryViewState,
                canPlaceOrder = TextUtils.isBlank(result.error),
                isLoading = false
        )
    }

    /**
     * Refreshes the customer's cards, then reads walk and drive text and the payment title from
     * the current state; the items come from the first seating of the placed order.
     */
    private fun onNavigateToReceipt(tableOrder: TableOrder): ReviewOrderEffect {
        customerCardsRepository.refreshCards()
        val paymentName = currentViewState.paymentSelectorViewState.title
        val walkDistance = currentViewState.restaurantAndTimeViewState.destinationByWalk
        val driveDistance = currentViewState.restaurantAndTimeViewState.destinationByCar
        return ReviewOrderEffect.NavigateToReceiptEffect(menuType = menuType,
                restaurant = restaurant,
                tableOrder = tableOrder,
                checkedItems = ArrayList(tableOrder.customerSeatings[0].orderMenuItems),
                paymentType = paymentInfo?.defaultPaymentType ?: paymentType,
                paymentName = paymentInfo?.defaultPaymentLabel ?: paymentName,
                tableCheck = tableCheck!!,
                walkingTime = walkDistance,
                drivingTime = driveDistance
        )
    }

    private fun setMenuUnavailabilityToOrderItems(menuUnavailability: Array<Unavailability>?, orderMenuItems: List<OrderMenuItem>?) {
        // Runs only when both arrays are non-null and non-empty; otherwise the items keep their
        // earlier sold-out state.
        if (menuUnavailability != null && menuUnavailability.isNotEmpty() && orderMenuItems != null && orderMenuItems.isNotEmpty()) {
            for (item in orderMenuItems) {
                item.menuItemSoldOutState = menuUnavailabilityCalculator.isOrderItemHasSoldOutItems(item, restaurant, menuUnavailability)
            }
        }
    }

    private fun isOrderItemsHasSoldOutItems(orderMenuItems: List<OrderMenuItem>?): Boolean {
        // True when any item is not AVAILABLE; a null list counts as false.
        return orderMenuItems?.any { it.menuItemSoldOutState != MenuUnavailabilityCalculator.State.AVAILABLE }
                ?: false
    }

    private fun onExternalPaymentReceived(result: Either<Failure, PayResult>) {
        // A failure becomes a local CannotGetExternalData error, shown through resultToViewEffect;
        // success places the order with the pay result attached.
        result.either({
            // Error
            localUseCaseResult.value = Result.Error(CannotGetExternalData())
            it
        }, {
            onPlaceOrder(it)
        })
    }

    private fun onUserAddedPaymentCard(maskedCard: String?) {
        // Switches to Credit and uses the masked card as the label when it is not blank, then
        // retries placing the order.
        paymentInfo?.defaultPaymentType = Restaurant.PaymentType.Credit
        if (!TextUtils.isBlank(maskedCard)) {
            paymentInfo?.defaultPaymentLabel = maskedCard!!
        }
        onPlaceOrder()
    }

    /**
     * With external payment support, the payment change waits for the availability check and runs
     * after any loaded result, whatever its Boolean value; a failure is only logged.
     */
    fun validateInitPayment(paymentInfo: PaymentInfo, checkExternalPaymentAvailability: CheckExternalPaymentAvailability) {
        if (supportExternalPayment) {
            checkExternalPaymentAvailability.run(UseCase.None(), object : UseCase.Callback<Either<Failure, Boolean>> {
                override fun onDataLoaded(returnObject: Either<Failure, Boolean>) {
                    onChangePayment(paymentInfo)
                }

                override fun onDataNotAvailable(failure: Failure) {
                    Log.e(OrderSummaryViewModel::class.java.simpleName, failure.toString())
                }
            })
        } else {
            onChangePayment(paymentInfo)
        }
    }

    /**
     * Needs the use case created by setInitialData; results come back through paymentInfoResult.
     */
    private fun onChangePayment(paymentInfo: PaymentInfo) {
        changePaymentInfoUseCase!!.execute(paymentInfo)
    }

    private fun convertPaymentType(newPaymentType: Restaurant.PaymentType): Restaurant.PaymentType {
        return if (newPaymentType == Restaurant.PaymentType.CreditCard) Restaurant.PaymentType.Credit else newPaymentType
    }

    private fun calculateRedeemedPoints(orderedItems: List<OrderMenuItem>?): Int {
        // Example: two items of 50 points and one of 100, all redeemed, give 2 × 50 + 1 × 100 =
        // 200; an empty list gives 0.
        return if (orderedItems?.isEmpty() == true)
            0
        else orderedItems!!
                .filter { it.isRedeemWithPoints }
                .sumBy { (it.orderItemQuantity * it.price.points!!) }
    }

    private fun isAllItemsRedeemed(): Boolean {
        val orderItems = orderManager.orderInfo.orderMenuItems
        // An empty or null item list counts as not all redeemed.
        return if (orderItems?.isNotEmpty() == true) {
            orderItems.all { it.isRedeemWithPoints }
        } else false
    }

    /**
     * Rebuilt on each read, so it always uses the current restaurant, menu type and pickup time
     * from orderServiceManager.
     */
    private val calcTotalRequest: CalcTotalsRequest
        get() {
            val orderingType = RestaurantUtils.menuTypeToOrderType(menuType, false).name
            val time = orderManager.orderServiceManager.getTime(restaurant, menuType)
            return CalcTotalsRequest(restaurant,
                    menuType = menuType,
                    orderType = orderingType,
                    targetTime = time)
        }

    private fun getLocationDistance(restaurant: Restaurant) {
        val coordinateTo = restaurant.geoCoordinate
        // Skips the request when there are no coordinates or when either one is exactly 0.0.
        if (coordinateTo == null || coordinateTo.latitude.equals(0.0) || coordinateTo.longitude.equals(0.0)) {
            return
        }
        val destinationCoordinate: LatLng = LatLng(coordinateTo.latitude, coordinateTo.longitude)
        val distanceParams = GetDistanceUseCase.LocationDistanceRequest(
                destination = destinationCoordinate
        )
        distanceUseCase.execute(distanceParams)
    }

}
