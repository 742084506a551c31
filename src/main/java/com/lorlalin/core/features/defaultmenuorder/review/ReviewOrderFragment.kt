/*
 * Drives the order review screen: it binds the layout's sub-views, sends every user action to
 * ReviewOrderViewModel as an event through processInputs, and draws the view states and one-shot
 * effects the view model sends back. Lifecycle order matters: onCreate gets the view model and
 * starts observing, onCreateView binds views, reads the restaurant and menu type from the
 * arguments and sets up the external pay button, and onActivityCreated passes the initial data to
 * the view model before requesting the default payment. Navigation is handed to the host activity
 * through ReviewOrderNavigationBehaviour, or done here with startActivityForResult, and the
 * results return in onActivityResult as further events. External payment shares externalPrice with
 * the pay engine through priceSource, and renderState keeps that value current.
 */
package com.lorlalin.core.features.defaultmenuorder.review

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.text.format.DateFormat
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import com.lorlalin.core.R
import com.lorlalin.core.core.api.model.MenuItemGroup
import com.lorlalin.core.core.api.model.OrderMenuItem
import com.lorlalin.core.core.api.model.Restaurant
import com.lorlalin.core.core.app.Consts
import com.lorlalin.core.core.app.RequestCodes
import com.lorlalin.core.core.app.Settings
import com.lorlalin.core.core.exception.Failure
import com.lorlalin.core.core.extension.observe
import com.lorlalin.core.core.extension.setOnSingleClickListener
import com.lorlalin.core.core.functional.Either
import com.lorlalin.core.core.managers.ExternalPayManager
import com.lorlalin.core.core.managers.ExternalPayment
import com.lorlalin.core.core.managers.PayResult
import com.lorlalin.core.features.Injection
import com.lorlalin.core.features.ViewModelFactory
import com.lorlalin.core.features.defaultmenuorder.review.ReviewOrderEffect.*
import com.lorlalin.core.features.defaultmenuorder.review.ReviewOrderEvent.*
import com.lorlalin.core.features.defaultmenuorder.review.views.CurbsideView
import com.lorlalin.core.features.defaultmenuorder.review.views.OrderSummaryView
import com.lorlalin.core.features.defaultmenuorder.review.views.PaymentSelectorView
import com.lorlalin.core.features.defaultmenuorder.review.views.RestaurantAndTimeView
import com.lorlalin.core.features.defaultmenuorder.review.views.SpecialsView
import com.lorlalin.core.features.menu.MenuUnavailabilityCalculator
import com.lorlalin.core.features.payment.PaymentActivity
import com.lorlalin.core.old.fragments.dialogs.WebViewDialog
import com.lorlalin.core.old.fragments.dialogs.time_picker.dialog.SingleDateAndTimePickerNewDialog
import com.lorlalin.core.utils.NetworkUtil
import com.lorlalin.core.utils.TextUtils
import com.lorlalin.core.utils.Utils
import com.lorlalin.core.utils.ui.widgets.Button
import java.util.Date

/**
 * The host activity is reached only through safe casts to ReviewOrderNavigationBehaviour and
 * ExternalInteractionListener, so if the host implements neither, those navigation and points
 * calls do nothing.
 */
class ReviewOrderFragment : Fragment() {

    private val logTag = ReviewOrderFragment::class.java.name

    /**
     * Set in onCreate and used by every listener below; all user input reaches it through
     * processInputs, never by direct state changes.
     */
    private lateinit var reviewOrderViewModel: ReviewOrderViewModel

    private lateinit var restaurantAndTimeView: RestaurantAndTimeView
    private lateinit var orderSummaryView: OrderSummaryView
    private lateinit var paymentSelectorView: PaymentSelectorView
    private lateinit var specialsView: SpecialsView
    private lateinit var placeOrderBtn: Button
    private lateinit var externalPayButton: View
    /**
     * Layout params of the external_pay_button placeholder in the inflated layout; setupGooglePay
     * copies them onto the pay button it creates so that button takes the placeholder's
     * constraints.
     */
    private lateinit var externalPayButtonParam: ConstraintLayout.LayoutParams
    private lateinit var emptyView: View
    private lateinit var scrollView: View
    private lateinit var curbsideView: CurbsideView
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout

    private lateinit var restaurant: Restaurant
    private var menuType: Int = Consts.MENU_TYPE_NONE
    /**
     * Keeps show and hide calls balanced, so repeated loading states open only one progress dialog
     * and hideProgress closes it only once.
     */
    private var isProgressShowing: Boolean = false
    private var externalPayment: ExternalPayment? = null
    /**
     * Latest external price from the view state; it stays null until a state with external payment
     * enabled has been rendered.
     */
    private var externalPrice: Long? = null
    /**
     * Handed to the external payment via setPriceSource, so the pay engine reads the price when it
     * needs it rather than once at setup.
     */
    private val priceSource: () -> Long = {
        val price = externalPrice
        Log.d(logTag, "externalPrice = $price")
        if (price == null) {
            // Reading the price before any state has set externalPrice fails here instead of
            // charging a missing amount.
            throw RuntimeException("External price null")
        }
        price
    }

    private var externalIcon: Drawable? = null
    private var supportExternalPayment = false
    /**
     * The pay engine's result, success or Failure, goes back to the view model unchanged as
     * ExternalPaymentReceivedEvent.
     */
    private val externalPaymentResultListener = { result: Either<Failure, PayResult> ->
        reviewOrderViewModel.processInputs(ExternalPaymentReceivedEvent(result))
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        Log.d(logTag, "onAttach")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.d(logTag, "onCreate")

        // Needs the fragment to be attached, since activity!! throws when there is no host
        // activity.
        val factory = ViewModelFactory.getInstance(activity!!.application)

        reviewOrderViewModel = ViewModelProviders.of(this, factory).get(ReviewOrderViewModel::class.java)

        // State and effects come in as two separate streams: renderState redraws everything from a
        // full state, and renderEffect runs one-shot actions such as navigation and errors.
        observe(reviewOrderViewModel.viewState, ::renderState)
        observe(reviewOrderViewModel.viewEffect, ::renderEffect)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        Log.d(logTag, "onCreateView")
        val view = inflater.inflate(R.layout.fragment_review_order, container, false)

        restaurantAndTimeView = view.findViewById(R.id.restaurant_and_time_view)
        orderSummaryView = view.findViewById(R.id.order_summary_view)
        paymentSelectorView = view.findViewById(R.id.payment_selector_view)
        paymentSelectorView.visibility = View.GONE

        specialsView = view.findViewById(R.id.specials_view)
        placeOrderBtn = view.findViewById(R.id.btn_place_order)
        scrollView = view.findViewById(R.id.scrollView)
        emptyView = view.findViewById(R.id.empty_view)
        curbsideView = view.findViewById(R.id.curbside_view)
        swipeRefreshLayout = view.findViewById(R.id.swipe_to_refresh)

        // Pull-to-refresh clears the promo code and starts the review flow again; the spinner
        // stops in hideProgress once a non-loading state arrives.
        swipeRefreshLayout.setOnRefreshListener { onRefresh() }

        // Must run before setupGooglePay, which copies these params onto the new button.
        externalPayButtonParam = view.findViewById<View>(R.id.external_pay_button)?.layoutParams as ConstraintLayout.LayoutParams



        restaurantAndTimeView.setActionListener(object : RestaurantAndTimeView.ActionListener {
            override fun onRestaurantChange() {
                reviewOrderViewModel.processInputs(RestaurantChangeEvent)
            }

            override fun onPickupTimeChange() {
                reviewOrderViewModel.processInputs(ChangePickupTimeEvent)
            }
        })

        orderSummaryView.setActionListener(object : OrderSummaryView.ActionListener {
            override fun onApplyPromoCode(promoCode: String?) {
                reviewOrderViewModel.processInputs(ApplyPromoCodeEvent(promoCode))
            }

            override fun onItemChange(item: OrderMenuItem) {
                reviewOrderViewModel.processInputs(ChangeOrderItemEvent(item))
            }

            override fun onRedeemPoints(forItem: OrderMenuItem) {
                reviewOrderViewModel.processInputs(RedeemPointsOrderItemEvent(forItem))

                // A new OrderMenuItem filled through fullCopyFrom is passed to the host, so the
                // host gets its own object and not the instance the summary view holds.
                val orderMenuItemCopy = OrderMenuItem()
                with(orderMenuItemCopy) {
                    fullCopyFrom(forItem)
                }
                (activity as? ReviewOrderNavigationBehaviour)?.onOrderItemUpdated(orderMenuItemCopy)
            }

            override fun onItemRemove(item: OrderMenuItem) {
                // Removal is reported to both the view model and the host, so the host's copy of
                // the order stays in step with the review screen.
                reviewOrderViewModel.processInputs(RemoveOrderItemEvent(item))
                (activity as? ReviewOrderNavigationBehaviour)?.onOrderItemDeleted(item)
            }
        })

        paymentSelectorView.setActionListenr(object : PaymentSelectorView.ActionListener {
            override fun onChangePaymentMethod() {
                reviewOrderViewModel.processInputs(ChangePaymentEvent)
            }
        })

        specialsView.setActionListener(object : SpecialsView.ActionListener {
            override fun onGroupClick(group: MenuItemGroup) {
                navigateToSelectPairing(group)
            }
        })

        placeOrderBtn.setOnSingleClickListener { reviewOrderViewModel.processInputs(PlaceOrderEvent) }

        // The restaurant is read here, before setupGooglePay, because that setup reads its payment
        // types and merchant account; a missing argument throws.
        restaurant = arguments!!.getParcelable(ARG_RESTAURANT)!!
        menuType = arguments!!.getInt(ARG_MENU_TYPE)

        // Without a context no external payment is set up, so supportExternalPayment stays false
        // and onActivityCreated starts the flow directly.
        context?.let {
            setupGooglePay(it, view, Injection.provideExternalPayManager(it), Injection.provideSettings(it))
        }

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The car field watchers are attached only when the restaurant enables curbside for this
        // menu type; otherwise no car events are ever sent.
        if (restaurant.isCurbsideEnabled(menuType)) {
            setupCurbSide()
        }
    }

    private fun setupCurbSide() {
        // renderState also calls setText on these fields, which fires these watchers and sends the
        // same text back as a change event.
        curbsideView.carPlate.afterTextChangedIfNotEmpty { text -> reviewOrderViewModel.processInputs(CarPlateChanged(text)) }
        curbsideView.carMake.afterTextChangedIfNotEmpty { text -> reviewOrderViewModel.processInputs(CarMakeChanged(text)) }
    }

    /**
     * Wraps TextWatcher so only afterTextChanged matters; the other two callbacks stay empty.
     */
    private fun EditText.afterTextChangedIfNotEmpty(onNonEmptyTextChanged: (String) -> Unit) {
        this.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                val text = editable.toString()
                // Clearing a field sends nothing, so the view model keeps the last non-empty value
                // typed.
                if (text.isNotEmpty()) {
                    onNonEmptyTextChanged.invoke(text)
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
    }

    private fun setupGooglePay(
        context: Context,
        view: View,
        externalPaymentManger: ExternalPayManager,
        appSettings: Settings
    ) {
        // Payment support is read for the take-out menu type, whatever menuType this fragment was
        // given.
        val supportedPayment = restaurant.getSupportedPaymentTypes(Consts.MENU_TYPE_TAKE_OUT)

        supportExternalPayment = supportedPayment.contains(Restaurant.PaymentType.GooglePay)

        // When the restaurant lacks the GooglePay type, no button is made and externalPayButton
        // stays uninitialized, which is why later code checks isInitialized before touching it.
        if (supportExternalPayment) {

            externalIcon = createExternalPayIcon(context)


            val merchantId = restaurant.getMerchantAccount(Consts.MENU_TYPE_TAKE_OUT)
            val merchantName = restaurant.name
            val allowedPaymentNetworks =
                restaurant.getSupportedPaymentNetwork(Consts.MENU_TYPE_TAKE_OUT)
            val allowedAuthMethods = appSettings.googlePayAllowAuthMethods
            val currency = appSettings.googlePayCurrencyCode
            val root = view.findViewById<ViewGroup>(R.id.root)
            val gatewayName = appSettings.googlePayGateWay

            // The result listener is passed in here, so payment outcomes come back as
            // ExternalPaymentReceivedEvent through externalPaymentResultListener.
            externalPayment = externalPaymentManger.initExternalPayment(
                context,
                root,
                null,
                gatewayName,
                merchantId,
                merchantName,
                allowedPaymentNetworks,
                allowedAuthMethods,
                currency,
                externalPaymentResultListener
            )

            // The price is supplied lazily through priceSource and not fixed at setup.
            externalPayment?.setPriceSource(priceSource)
            // Assumes initExternalPayment returned a payment; a null result throws here.
            externalPayButton = externalPayment!!.payButton()
            // A new params object built from the placeholder's params, so the placeholder's own
            // params object is not shared with the button.
            externalPayButton.layoutParams = ConstraintLayout.LayoutParams(externalPayButtonParam)
            root.addView(externalPayButton)
        }
    }

    /**
     * Draws the external_pay vector drawable onto a bitmap sized from 56 by 36 through
     * Utils.dpToPx and wraps it as a BitmapDrawable.
     */
    private fun createExternalPayIcon(context: Context): Drawable? {
        val drawable = VectorDrawableCompat.create(
            resources,
            R.drawable.external_pay,
            context.theme
        )

        val bitmap =
            Bitmap.createBitmap(
                Utils.dpToPx(context, 56f),
                Utils.dpToPx(context, 36f),
                Bitmap.Config.ARGB_8888
            )
        val canvas = Canvas(bitmap)

        // The bounds cover the whole canvas, so the vector is scaled to fill the bitmap.
        drawable!!.setBounds(0, 0, canvas.width, canvas.height)
        drawable.draw(canvas)

        return BitmapDrawable(resources, bitmap)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        Log.d(logTag, "onActivityCreated")
        // The view model gets the restaurant, menu type and time format first, since the review
        // flow started below works from that data.
        setInitialData()

        if (supportExternalPayment)
            // With Google Pay supported, the review flow starts from the callback of the payment
            // engine. A failed init shows a generic error and still requests the default
            // payment.
            externalPayment?.initPaymentEngine(activity!! as AppCompatActivity) {
                result ->
                result.either({ showError(null); startReviewOrderFlow() }, { startReviewOrderFlow() })
            }
        else
            startReviewOrderFlow()
    }

    /**
     * Requesting the default payment starts the review flow; it runs at startup, after the pay
     * engine init and on pull-to-refresh.
     */
    private fun startReviewOrderFlow() {
        reviewOrderViewModel.processInputs(GetDefaultPayment)
    }

    private fun setInitialData() {
        reviewOrderViewModel.setInitialData(
            resources,
            restaurant,
            menuType,
            MenuUnavailabilityCalculator(context),
            DateFormat.is24HourFormat(context)
        )
        // Specials stay hidden until a state carries a non-empty group list.
        specialsView.visibility = View.GONE
    }

    private fun renderEffect(effect: ReviewOrderEffect?) {
        Log.d(logTag, "Effect:" + effect?.toString())
        // Maps each effect to one UI action; effects are consumed once here and are not kept in
        // the view state.
        when (effect) {
            is ErrorEffect -> showError(effect.message)
            is NewLocationCurrentlyClosedEffect -> notifyCouldNotChangeLocation(
                effect.title,
                effect.message
            )
            is NewLocationDoesNotShareMenusWithCurrentEffect -> notifyLocationDoesNotShareMenusWithCurrent(
                effect.title,
                effect.message
            )
            is NavigateToReceiptEffect -> navigateToReceipt(effect)
            is NavigateToCardReloadEffect -> navigateToReload(effect)
            is NavigateToChangePaymentEffect -> navigateToChangePayment(effect)
            is NavigateToChangeRestaurantEffect -> navigateToChangeRestaurant(effect)
            is NavigateToItemDetailsEffect -> navigateToChangeItem(effect)
            is WebFormChecking3dSecureNeedEffect -> navigateTo3dSecure(effect.url)
            is NavigateToAddCardEffect -> navigateToAddPaymentCard()
            is NavigateBackToMenuItemSelectionEffect -> navigateBackToMenuItemSelectionEffect()
            is OnRestaurantChangedEffect -> onRestaurantChanged(effect.restaurant)
            is ChangePickupTimeEffect -> showSelectTime(effect.isDisplayDays, effect.isDelivery, effect.timeInterval, effect.selectedTime, effect.minTime, effect.maxTime)
            // A null effect draws nothing.
            null -> {}
        }
    }

    private fun navigateToReload(effect: NavigateToCardReloadEffect) {
        (activity as? ReviewOrderNavigationBehaviour)?.showReloadCard(context!!, this, effect.card, effect.needMoney)
    }

    private fun navigateBackToMenuItemSelectionEffect() {
        (activity as? ReviewOrderNavigationBehaviour)?.gotoOrder(context!!)
        // The activity is closed after the host starts the order screen, so the user does not come
        // back to this review.
        activity?.finish()
    }

    private fun notifyCouldNotChangeLocation(title: String, message: String) {
        (activity as? ReviewOrderNavigationBehaviour)?.notifyCouldNotChangeLocation(title, message)
    }

    private fun notifyLocationDoesNotShareMenusWithCurrent(title: String, message: String) {
        (activity as? ReviewOrderNavigationBehaviour)?.notifyLocationDoesNotShareMenusWithCurrent(
            title,
            message
        )
    }

    private fun renderState(viewState: ReviewOrderViewState?) {
        Log.d(logTag, "State:" + viewState?.toString())
        viewState?.let {

            // Progress follows isLoading on every state; the isProgressShowing flag makes repeated
            // states with the same value do nothing.
            if (viewState.isLoading)
                showProgress()
            else
                hideProgress()

            // Visibility follows curbsideEnabled, and car text is only pushed into the fields when
            // both the feature is on and the state holds a value.
            curbsideView.visibility = if (viewState.curbsideEnabled) View.VISIBLE else View.GONE
            if (viewState.curbsideEnabled) {
                viewState.carPlate?.let { curbsideView.carPlate.setText(it) }
                viewState.carColor?.let { curbsideView.carMake.setText(it) }
            }

            // Points are pushed to the host on every state, not only when they change.
            setExternalViewState(viewState)

            // Both pay buttons are enabled only when the view model allows placing the order and
            // the summary shows no error message.
            setPlaceOrderBtnState(
                viewState.canPlaceOrder && TextUtils.isBlank(viewState.orderSummaryViewState.errorMessage)
            )
            renderRestaurantAndTimeViewState(viewState.restaurantAndTimeViewState)
            renderOrderSummaryViewState(viewState.orderSummaryViewState)
            renderPaymentSelectorViewState(viewState.paymentSelectorViewState)
            renderSpecialsViewState(viewState.specialsViewState)

            // A null item list counts as empty, the same as an empty one.
            val isOrdersEmpty = viewState.orderSummaryViewState.orderedItems.isNullOrEmpty()
            setEmptyViewVisibility(isOrdersEmpty)

            // The external pay button exists only when the restaurant supports Google Pay
            if (this::externalPayButton.isInitialized && viewState.externalPaymentEnable) {
                // Keeps priceSource current; the pay engine reads this value when the user pays
                // with the external button.
                externalPrice = viewState.externalPrice
                // This runs after setEmptyViewVisibility, which may have made the place order
                // button visible; here it is hidden again so only the external button shows.
                placeOrderBtn.visibility = View.GONE
                externalPayButton.visibility = if (isOrdersEmpty) View.GONE else View.VISIBLE
            } else {
                if (this::externalPayButton.isInitialized) {
                    externalPayButton.visibility = View.GONE
                }
                // Without external payment, the place order button shows whenever there are items,
                // and the external button, if it exists, stays hidden.
                placeOrderBtn.visibility =
                    if (isOrdersEmpty) View.GONE else View.VISIBLE
            }
        }
    }

    private fun setExternalViewState(viewState: ReviewOrderViewState?) {
        // Only hosts that implement ExternalInteractionListener receive the points amount; other
        // hosts are skipped.
        if (activity is ExternalInteractionListener) {
            val listener = activity as ExternalInteractionListener
            viewState?.let { listener.setPointsAmount(it.points) }
        }
    }

    private fun renderRestaurantAndTimeViewState(viewState: RestaurantAndTimeViewState) {
        restaurantAndTimeView.setPickupTime(viewState.pickupTime)
        restaurantAndTimeView.setRestaurantName(viewState.restaurantName)

        restaurantAndTimeView.setDestinationLayoutVisibility(viewState.showDestination)

        // Car and walk times are set only when the destination row is shown; when it is hidden,
        // the old values are left in place.
        if (viewState.showDestination) {
            restaurantAndTimeView.setDestinationTime(
                viewState.destinationByCar,
                viewState.destinationByWalk
            )
        }
        restaurantAndTimeView.setPreparationTime(viewState.preparationTime)
    }

    private fun renderOrderSummaryViewState(viewState: OrderSummaryViewState) {
        orderSummaryView.setViewState(viewState)
    }

    private fun renderPaymentSelectorViewState(viewState: PaymentSelectorViewState) {
        paymentSelectorView.setViewState(viewState)
        // The payment selector was hidden in onCreateView and appears only when the state allows
        // changing the payment.
        paymentSelectorView.visibility = if (viewState.canChangePayment) View.VISIBLE else View.GONE
    }


    private fun renderSpecialsViewState(state: SpecialsViewState?) {
        if (state != null) {
            // A null or empty group list hides the specials; a null state leaves their visibility
            // as it is.
            if (state.groups?.isNotEmpty() == true) {
                specialsView.visibility = View.VISIBLE
                specialsView.showArray(state.groups)
            } else specialsView.visibility = View.GONE
        }
    }

    private fun showError(message: String?) {
        // With no network, the host's no-connection error is shown instead of the message.
        if (!NetworkUtil.isNetworkAvailable(context)) {
            showNoInternetConnectionError()
            return
        }
        // A blank or null message falls back to the generic something-went-wrong text.
        if (TextUtils.isBlank(message)) {
            Toast.makeText(context, R.string.msg_something_went_wrong, Toast.LENGTH_SHORT).show()
        } else {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
        }
    }

    private fun showNoInternetConnectionError() {
        (activity as? ReviewOrderNavigationBehaviour)?.showNotInternetConnectionError()
    }

    private fun showSelectTime(isDisplayDays: Boolean, isDelivery: Boolean, timeInterval: Int, selectedTime: Date, minTime: Date, maxTime: Date) {
        val customDialog =
            SingleDateAndTimePickerNewDialog.newInstance(
                isDisplayDays,
                isDelivery,
                timeInterval,
                selectedTime,
                minTime,
                maxTime
            )

        customDialog.setExternalListener(object : SingleDateAndTimePickerNewDialog.Callback {
            override fun onTimeChosen(
                fragment: SingleDateAndTimePickerNewDialog?,
                selectedTime: Date?
            ) {
                // Only a non-null chosen time is sent to the view model; cancelling the picker
                // sends nothing.
                selectedTime?.let {
                    reviewOrderViewModel.processInputs(PickupTimeChosenEvent(selectedTime))
                }
            }

            override fun onCancel(fragment: SingleDateAndTimePickerNewDialog?) {
            }

        })

        // Shown through the child fragment manager, so the dialog belongs to this fragment and not
        // to the activity.
        customDialog.show(this.childFragmentManager, TAG_ORDER_PICKER_EX)
    }

    private fun navigateToReceipt(navigateEffect: NavigateToReceiptEffect) {
        // Without a context the receipt is not shown, since showOrderReceipt below needs one.
        if (context == null) {
            return
        }

        (activity as? ReviewOrderNavigationBehaviour)?.apply {
            // Despite its name, this holds the first table check, not a count; added points come
            // from its payment card amount details.
            val checksCount = navigateEffect.tableOrder.tableChecks?.firstOrNull()
            // When any of the checks, the first check or its amount details is missing, zero
            // points are counted as added.
            val addedPoints =
                if (navigateEffect.tableOrder.tableChecks != null && checksCount != null && checksCount.paymentCardAmountDetails != null)
                    checksCount.paymentCardAmountDetails.loyaltyPointsAdded.toInt()
                else
                    0

            // Sums points price times quantity over the first seating's items redeemed with
            // points; for example one item at 20 points with quantity 2 gives 40, and no seatings
            // gives 0.
            val redeemedPoints = navigateEffect.tableOrder.customerSeatings?.first()?.orderMenuItems?.map {
                if (it.isRedeemWithPoints)
                    it.price.points * it.quantity
                else
                    0
            }.orEmpty().sum()

            // The host is told the net change: for example 50 points added minus 40 redeemed
            // reports 10, and the result can be negative.
            notifyEarnedPoints(addedPoints - redeemedPoints)

            showOrderReceipt(
                context!!,
                navigateEffect.menuType,
                navigateEffect.restaurant,
                navigateEffect.payForOwnItems,
                navigateEffect.tableOrder,
                navigateEffect.checkedItems,
                navigateEffect.paymentType,
                navigateEffect.paymentName,
                navigateEffect.tableCheck,
                navigateEffect.drivingTime,
                navigateEffect.walkingTime
            )
        }
    }

    private fun navigateToChangePayment(navigateEffect: NavigateToChangePaymentEffect) {
        (activity as? ReviewOrderNavigationBehaviour)?.showChangePayment(
            context!!,
            this,
            navigateEffect.paymentType,
            navigateEffect.selectedExternalPaymentCardId,
            navigateEffect.supportedPaymentTypes,
            navigateEffect.cards,
            navigateEffect.membership
        )
    }

    private fun navigateToChangeRestaurant(navigateEffect: NavigateToChangeRestaurantEffect) {
        (activity as? ReviewOrderNavigationBehaviour)?.showChangeRestaurant(
            context!!,
            this,
            restaurant,
            menuType
        )
    }

    private fun navigateToChangeItem(navigateEffect: NavigateToItemDetailsEffect) {
        (activity as? ReviewOrderNavigationBehaviour)?.showUpdateDetails(
            context!!,
            this,
            restaurant,
            navigateEffect.orderMenuItemId,
            navigateEffect.menuId,
            navigateEffect.title,
            navigateEffect.description,
            navigateEffect.pic,
            navigateEffect.price,
            navigateEffect.calories,
            navigateEffect.points
        )
    }

    private fun navigateTo3dSecure(url: String) {
        val intent = Intent(context, WebViewDialog::class.java)
        // The 3-D Secure URL goes to WebViewDialog under the "html" extra; its result returns
        // through onActivityResult with REQUEST_CODE_3D_SECURE, which the handler there does not
        // match.
        intent.putExtra("html", url)
        startActivityForResult(intent, REQUEST_CODE_3D_SECURE)
    }

    private fun navigateToSelectPairing(pairingGroups: MenuItemGroup) {
        (activity as? ReviewOrderNavigationBehaviour)?.gotoSelectPairing(
            context!!,
            restaurant,
            menuType,
            pairingGroups
        )
    }

    private fun navigateToAddPaymentCard() {
        // PaymentActivity is asked to open in add-card mode and to know it came from an order; the
        // masked card comes back under REQUEST_CODE_ADD_CARD_FROM_ORDER.
        startActivityForResult(Intent(getContext(), PaymentActivity::class.java).apply {
            putExtra("extra_need_add_card", true)
            putExtra(EXTRA_FROM_ORDER, true)
        }, REQUEST_CODE_ADD_CARD_FROM_ORDER)
    }

    private fun onRestaurantChanged(restaurant: Restaurant) {
        this.restaurant = restaurant
        // The arguments are updated too, so if the fragment is recreated, onCreateView reads the
        // new restaurant and not the original one.
        arguments?.putParcelable(ARG_RESTAURANT, restaurant)
        // The external payment was set up for the previous restaurant's merchant, so its button is
        // dropped and the payment set up again for this one. The view model requests the default
        // payment again itself.
        if (this::externalPayButton.isInitialized) {
            (externalPayButton.parent as? ViewGroup)?.removeView(externalPayButton)
        }
        // Cleared before setup, so if the new restaurant lacks GooglePay, no payment object from
        // the old merchant is left behind.
        externalPayment = null
        context?.let {
            setupGooglePay(it, requireView(), Injection.provideExternalPayManager(it), Injection.provideSettings(it))
        }
        if (supportExternalPayment)
            externalPayment?.initPaymentEngine(activity!! as AppCompatActivity) { result ->
                result.either({ showError(null) }, { })
            }
        (activity as? ReviewOrderNavigationBehaviour)?.onLocationChanged(restaurant)
    }


    private fun showProgress() {
        // Opens the progress dialog only on the change from hidden to shown.
        if (!isProgressShowing) {
            isProgressShowing = true
            Utils.showProgressDialog(context)
        }
    }

    private fun hideProgress() {
        if (isProgressShowing) {
            isProgressShowing = false
            Utils.hideProgressDialog(context)
            // The swipe spinner is stopped only when a progress dialog was showing, so a refresh
            // that never entered a loading state leaves it spinning.
            swipeRefreshLayout.isRefreshing = false
        }
    }

    /**
     * Switches between the empty placeholder and the order content; renderState may override the
     * place order button's visibility again after this call.
     */
    private fun setEmptyViewVisibility(isVisible: Boolean) {
        if (isVisible) {
            emptyView.visibility = View.VISIBLE
            scrollView.visibility = View.GONE
            restaurantAndTimeView.visibility = View.GONE
            placeOrderBtn.visibility = View.GONE
            specialsView.visibility = View.GONE
        } else {
            emptyView.visibility = View.GONE
            scrollView.visibility = View.VISIBLE
            restaurantAndTimeView.visibility = View.VISIBLE
            placeOrderBtn.visibility = View.VISIBLE
        }
    }

    /**
     * The external pay button, when it exists, is enabled and disabled together with the place
     * order button.
     */
    private fun setPlaceOrderBtnState(enable: Boolean) {
        placeOrderBtn.isEnabled = enable
        if (this::externalPayButton.isInitialized) {
            externalPayButton.isEnabled = enable
        }
    }

    /**
     * The promo code field is cleared before the flow restarts, so a refresh does not send back an
     * old promo code.
     */
    private fun onRefresh() {
        orderSummaryView.clearPromocode()
        startReviewOrderFlow()
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Log.d(logTag, "onActivityResult")
        // Every result goes to the external payment first, whatever its request code or result
        // code, so the pay engine can pick out its own.
        externalPayment?.onActivityResult(requestCode, resultCode, data)

        // Only OK results are handled here; other results go to the superclass, and OK results
        // with an unmatched code are dropped.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                RequestCodes.REQUEST_CODE_PAYMENT_CHANGE -> {
                    // Without a payment type nothing is sent; the card id may be null and is
                    // passed as it is.
                    val type = data?.getParcelableExtra<Restaurant.PaymentType>("selected_payment_type_extra")
                    val externalPaymentCardId = data?.getStringExtra("selected_card_external_payment_id_extra")
                    if (type != null) {
                        reviewOrderViewModel.processInputs(PaymentSwitchedEvent(type, externalPaymentCardId))
                    }
                }
                RequestCodes.REQUEST_CODE_UPDATE_ORDER_ITEM -> {
                    reviewOrderViewModel.processInputs(OrderItemUpdatedEvent)
                    if (data != null && data.hasExtra(EXTRA_UPDATED_ORDER_MENU_ITEM)) {
                        (activity as? ReviewOrderNavigationBehaviour)?.onOrderItemUpdated(
                            data.getParcelableExtra<OrderMenuItem>(
                                EXTRA_UPDATED_ORDER_MENU_ITEM
                            )!!
                        )
                    }
                }
                RequestCodes.REQUEST_CODE_CHANGE_LOCATION -> {
                    // Missing data gives id -1 and an empty name and time zone, and these are
                    // still sent to the view model.
                    val restaurantId = data?.getIntExtra("RESTAURANT_ID", -1) ?: -1
                    val restaurantName = data?.getStringExtra("RESTAURANT_NAME").orEmpty()
                    val restaurantTimeZone =
                        data?.getStringExtra("RESTAURANT_TIME_ZONE").orEmpty()
                    reviewOrderViewModel.processInputs(
                        LocationChangedEvent(
                            restaurantId,
                            restaurantName,
                            restaurantTimeZone,
                            MenuUnavailabilityCalculator(context)
                        )
                    )
                }
                REQUEST_CODE_ADD_CARD_FROM_ORDER -> {
                    val maskedCardNumber = data?.getStringExtra("masked_card")
                    // A blank value or one of at most four characters passes through unchanged;
                    // for example "1234567812345678" becomes "**** 5678", while "12" stays "12".
                    val lastFour = if (TextUtils.isBlank(maskedCardNumber) || maskedCardNumber!!.length <= 4) maskedCardNumber else "**** ${maskedCardNumber.takeLast(
                        4
                    )}"
                    reviewOrderViewModel.processInputs(UserAddedPaymentCardEvent(lastFour))
                }
                // A reload result carries no data; the view model is only told the card was
                // reloaded.
                RequestCodes.REQUEST_CODE_FOR_RELOAD_CARD -> reviewOrderViewModel.processInputs(UserReloadedCardEvent)
            }
        } else
            super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Called from outside, for example by the host, and sends the same event as the restaurant
     * change action in the restaurant row.
     */
    fun onFindAnotherLocation() {
        reviewOrderViewModel.processInputs(RestaurantChangeEvent)
    }

    fun onSelectItemsAgain() {
        reviewOrderViewModel.processInputs(UserSelectSelectItemsAgain)
    }

    /**
     * Implemented by the host to receive the points amount from each rendered state.
     */
    interface ExternalInteractionListener {
        fun setPointsAmount(points: Int)
    }

    companion object {
        private const val TAG_ORDER_PICKER_EX = "ORDER_PICKER_EX"
        private const val REQUEST_CODE_3D_SECURE = 2300
        /**
         * Used both as the request code when opening PaymentActivity and as the case that reads
         * the masked card in onActivityResult.
         */
        private var REQUEST_CODE_ADD_CARD_FROM_ORDER = 1013

        private const val ARG_RESTAURANT = "restaurant"
        const val EXTRA_UPDATED_ORDER_MENU_ITEM = "extra_updated_order_menu_item"
        private const val ARG_MENU_TYPE = "menuType"

        const val TAG = "ReviewOrderFragment"

        const val EXTRA_FROM_ORDER = "fromOrder"

        /**
         * Builds the fragment with the restaurant and menu type that onCreateView reads back; the
         * restaurant must be non-null, or the read there throws.
         */
        fun getInstance(restaurant: Restaurant, menuType: Int): ReviewOrderFragment {
            val args = Bundle()
            args.putParcelable(ARG_RESTAURANT, restaurant)
            args.putInt(ARG_MENU_TYPE, menuType)

            val fragment = ReviewOrderFragment()
            fragment.arguments = args
            return fragment
        }
    }


}
