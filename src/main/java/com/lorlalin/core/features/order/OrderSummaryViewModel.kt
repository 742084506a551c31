/*
 * init must run before any other call, because placeOrder and changePaymentInfo are lateinit.
 * Every payment change goes through changePaymentInfo, and its result is posted to paymentInfo.
 * onPlaceOrder either places the order at once or, for an in-restaurant order with no table ref,
 * fetches the restaurant's places and steps the view through event: permission, then the device
 * identifier or a pick from the list. useLocation then stores the chosen place as the table ref
 * and fires confirmOrderCommand. Once locationAsked is set, the next onPlaceOrder places the order
 * directly.
 */
package com.lorlalin.core.features.order

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.lorlalin.core.core.api.model.LocationData
import com.lorlalin.core.core.api.model.TableCheck
import com.lorlalin.core.core.api.model.TableOrder
import com.lorlalin.core.core.exception.Failure
import com.lorlalin.core.core.functional.Either
import com.lorlalin.core.core.interactor.UseCase
import com.lorlalin.core.core.managers.LocationIdentifierSource
import com.lorlalin.core.core.managers.PayResult
import com.lorlalin.core.features.Injection
import com.lorlalin.core.features.SingleLiveEvent
import com.lorlalin.core.features.data.vo.Resource
import com.lorlalin.core.features.data.vo.Status
import com.lorlalin.core.utils.convertToExternalAmount

/**
 * Checkout of the order summary screen: recalculates the payment split when it changes, places
 * the order (with the external payment's token when one is used), and asks where in the
 * restaurant an in-restaurant order without a table goes, when the restaurant has such places.
 */
class OrderSummaryViewModel(
        application: Application,
        private val locationIdentifier: LocationIdentifierSource,
        private val getLocalIdentifiers: GetLocalIdentifiers,
        private val cancelReservation: CancelReservationUseCase
) : AndroidViewModel(application) {

    /**
     * Reading this before init throws. useLocation writes the chosen place into its tableRef.
     */
    lateinit var placeOrder: PlaceOrder
    private lateinit var changePaymentInfo: ChangePaymentInfo
    private var supportExternalPayment = false
    private var menuType = 0
    private var tableCheck: TableCheck? = null
    private var locations: Array<LocationData> = emptyArray()
    /**
     * Set once the place has been asked for, so a repeated onPlaceOrder places the order. It is
     * cleared whenever placing ends, success or failure, so a later attempt asks again.
     */
    private var locationAsked = false

    val order = MutableLiveData<TableOrder>()
    val paymentInfo = MutableLiveData<PaymentInfo>()
    val failure = SingleLiveEvent<Failure>()
    val event = SingleLiveEvent<OrderSummaryEvent>()
    val confirmOrderCommand = SingleLiveEvent<Void>()
    private val orderReservationCancelled = MutableLiveData<Boolean>()
    val isOrderReservationCancelled: LiveData<Boolean> = orderReservationCancelled

    fun init(placeOrder: PlaceOrder, changePaymentInfo: ChangePaymentInfo, supportExternalPayment: Boolean, menuType: Int) {
        this.placeOrder = placeOrder
        this.changePaymentInfo = changePaymentInfo
        this.supportExternalPayment = supportExternalPayment
        this.menuType = menuType
    }

    /**
     * With an external payment, the split is computed once the payment engine is ready; when it
     * cannot start, the failure is reported and the split is computed anyway.
     */
    fun validateInitPayment(paymentInfo: PaymentInfo, checkExternalPaymentAvailability: CheckExternalPaymentAvailability) {
        if (!supportExternalPayment) {
            onChangePayment(paymentInfo)
            return
        }
        // The Boolean inside the result is never read, so even a false or Left answer goes on to
        // the split.
        checkExternalPaymentAvailability.run(UseCase.None(), object : UseCase.Callback<Either<Failure, Boolean>> {
            override fun onDataLoaded(returnObject: Either<Failure, Boolean>) {
                onChangePayment(paymentInfo)
            }

            override fun onDataNotAvailable(failure: Failure) {
                this@OrderSummaryViewModel.failure.postValue(failure)
                onChangePayment(paymentInfo)
            }
        })
    }

    fun onChangePayment(paymentInfo: PaymentInfo) {
        changePaymentInfo.run(paymentInfo, object : UseCase.Callback<PaymentInfo> {
            override fun onDataLoaded(returnObject: PaymentInfo) {
                this@OrderSummaryViewModel.paymentInfo.postValue(returnObject)
            }

            override fun onDataNotAvailable(failure: Failure) {
                this@OrderSummaryViewModel.failure.postValue(failure)
            }
        })
    }

    /**
     * A reloaded card has a new balance, so the cards are read again before the split.
     */
    fun onCardReloaded(paymentInfo: PaymentInfo) {
        Injection.provideCustomerCardsRepository(Injection.provideManagerContext(getApplication<Application>())).refreshCards()
        onChangePayment(paymentInfo)
    }

    /**
     * The amount the external payment charges, in its smallest currency unit.
     */
    fun getExternalPrice(): Long = convertToExternalAmount(paymentInfo.value!!.getExternalAmountToPay())

    fun onExternalPaymentResult(result: Either<Failure, PayResult>) {
        // Left posts the failure. Right places the order with the current split and the pay
        // result, and does nothing if no split has been posted yet.
        result.either({ failure.postValue(it) }, { payResult ->
            paymentInfo.value?.let { place(it, payResult) }
        })
    }

    fun onPlaceOrder(paymentInfo: PaymentInfo, tableCheck: TableCheck) {
        // Kept so place can add its taxes, including when placing happens only after the location
        // prompt.
        this.tableCheck = tableCheck
        // IN_RESTAURANT_MENU_TYPE is 3. A null or empty tableRef means no table yet, and the place
        // is asked for only once per attempt.
        if (menuType == IN_RESTAURANT_MENU_TYPE && placeOrder.tableRef.isNullOrEmpty() && !locationAsked) {
            locationAsked = true
            askLocation(paymentInfo)
        } else {
            place(paymentInfo, null)
        }
    }

    /**
     * Places the order as it is when the restaurant lists no places; otherwise the device's
     * location identifier is tried first (with the customer's permission), then the list.
     */
    private fun askLocation(paymentInfo: PaymentInfo) {
        getLocalIdentifiers.run(placeOrder.restaurant.id, object : UseCase.Callback<Array<LocationData>?> {
            override fun onDataLoaded(returnObject: Array<LocationData>?) {
                // A null list counts as empty.
                locations = returnObject ?: emptyArray()
                if (locations.isEmpty()) {
                    place(paymentInfo, null)
                } else {
                    event.postValue(OrderSummaryEvent.CheckLocationPermissionEvent)
                }
            }

            override fun onDataNotAvailable(failure: Failure) {
                // When the places cannot load, the order goes out without a table ref instead of
                // waiting.
                place(paymentInfo, null)
            }
        })
    }

    fun onGrantPermissionForLocationIdentifier() {
        // The event carries locationIdentifier so the device's place can be read with it.
        event.value = OrderSummaryEvent.AskLocationIdentifierEvent(locationIdentifier)
    }

    fun onDenyGrantPermissionForLocationIdentifier() {
        event.value = OrderSummaryEvent.SelectLocationIdentifierFromListEvent(locations)
    }

    /**
     * A received identifier that is one of the restaurant's places is used; anything else lets the
     * customer pick from the list.
     */
    fun onReceiveLocalIdentifierResource(resource: Resource<String>) {
        val key = resource.data
        // A key counts only if it matches one of the loaded places. A SUCCESS with an unknown key,
        // or an error, falls back to the list, while LOADING waits.
        if (resource.status == Status.SUCCESS && locations.any { it.key == key }) {
            useLocation(key)
        } else if (resource.status != Status.LOADING) {
            event.value = OrderSummaryEvent.SelectLocationIdentifierFromListEvent(locations)
        }
    }

    fun onSelectLocalIdentifier(which: Int) {
        // An index outside the list is ignored, and the order stays unplaced.
        locations.getOrNull(which)?.let { useLocation(it.key) }
    }

    private fun useLocation(key: String?) {
        // Stored on the shared PlaceOrder, so the next onPlaceOrder sees a table ref.
        placeOrder.tableRef = key
        confirmOrderCommand.call()
    }

    private fun place(paymentInfo: PaymentInfo, payResult: PayResult?) {
        val taxes = tableCheck?.tableCheckTaxes ?: emptyList()
        val paymentData = paymentInfo.convert(menuType, taxes,
                if (paymentInfo.containsPaymentExternalPayment()) payResult else null)
        placeOrder.run(paymentData, object : UseCase.Callback<TableOrder> {
            override fun onDataLoaded(returnObject: TableOrder) {
                locationAsked = false
                order.postValue(returnObject)
            }

            override fun onDataNotAvailable(failure: Failure) {
                locationAsked = false
                this@OrderSummaryViewModel.failure.postValue(failure)
            }
        })
    }

    fun cancelOrderReservation(restaurantId: Int, customerId: Int, reservationCode: String) {
        cancelReservation.run(CancelReservationRequest(restaurantId, customerId, reservationCode),
                object : UseCase.Callback<Boolean?> {
                    override fun onDataLoaded(returnObject: Boolean?) {
                        // A null answer counts as not cancelled.
                        orderReservationCancelled.postValue(returnObject == true)
                    }

                    override fun onDataNotAvailable(failure: Failure) {
                        this@OrderSummaryViewModel.failure.postValue(failure)
                    }
                })
    }

    companion object {
        private const val IN_RESTAURANT_MENU_TYPE = 3
    }
}
