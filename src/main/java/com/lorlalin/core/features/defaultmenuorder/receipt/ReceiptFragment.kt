/*
 * Shows a receipt for an order in one of two modes, chosen by the argument bundle that the
 * companion's two getInstance factories write. onCreateView reads the restaurant, menu type and
 * table order, binds the child views into lateinit fields, and then builds one ViewStrategy. It
 * uses FromOrderStrategy when the action is ACTION_FROM_ORDER and FromHistoryStrategy otherwise,
 * and calls initView once. Both strategies are inner classes that write into the fragment's view
 * fields, so they only work after onCreateView has assigned them. History mode offers a re-order
 * that fills menu and group ids on past items and hands them to the host activity; order mode
 * offers a done button that goes home.
 */
package com.lorlalin.core.features.defaultmenuorder.receipt

import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.lorlalin.core.R
import com.lorlalin.core.core.api.model.OrderMenuItem
import com.lorlalin.core.core.api.model.Restaurant
import com.lorlalin.core.core.api.model.Restaurant.PaymentType
import com.lorlalin.core.core.api.model.TableCheck
import com.lorlalin.core.core.api.model.TableOrder
import com.lorlalin.core.core.app.TacitApp
import com.lorlalin.core.features.data.mappers.MenuItemFullMapper
import com.lorlalin.core.features.defaultmenuorder.review.OrderSummaryViewState
import com.lorlalin.core.features.defaultmenuorder.review.views.OrderSummaryView
import com.lorlalin.core.features.defaultmenuorder.review.views.PaymentSelectorView
import com.lorlalin.core.features.defaultmenuorder.review.views.RestaurantAndTimeView
import com.lorlalin.core.utils.Utils
import java.util.Locale

class ReceiptFragment : Fragment() {

    /**
     * Contract for filling the inflated receipt layout; onCreateView calls it exactly once, after
     * all view fields are bound.
     */
    interface ViewStrategy {
        fun initView(view: View)
    }

    /**
     * Read-only view of a past order: hides the farewell and message labels, turns the done button
     * into a re-order button, and shows restaurant, summary and payment without any change
     * actions.
     */
    inner class FromHistoryStrategy(val menuType: Int, val restaurant: Restaurant, val tableOrder: TableOrder) : ViewStrategy {
        override fun initView(view: View) {
            //Don't need bye bye message.
            view.findViewById<TextView>(R.id.label_bye_bye).apply {
                visibility = View.GONE
            }
            msgView.visibility = View.GONE
            doneBtn.apply {
                // The same button is reused; a click runs prepareOrder with this strategy's
                // restaurant, menu type and order.
                text = resources.getString(R.string.label_re_order)
                setOnClickListener {
                    prepareOrder(restaurant, menuType, tableOrder)
                }
            }
            // Show restaurant and time
            restaurantAndTimeView.apply {
                setRestaurantName(restaurant.name)
                setPreparationLayoutVisibility(false)
                setChangeRestaurantLabelVisibility(true)
                // The order's pick-up time string is parsed, then formatted in the restaurant's
                // time zone.
                setPickupTime(Utils.formatHumanTime(restaurant.timeZone, Utils.parseDate(tableOrder.pickUpTime)))
                setChangePickUpTimeLabelVisibility(false)
                setDestinationLayoutVisibility(false)
            }
            // History orders must carry a tableCheck; the !! throws NullPointerException before
            // any summary is filled.
            val tableCheck = tableOrder.tableCheck!!
            //Show order summary
            orderSummaryView.run {
                setIsShowActionsOnItems(false)
                // Only the first customer seating's items are shown; an order with no seatings
                // shows an empty list.
                setViewState(OrderSummaryViewState(tableOrder.customerSeatings?.firstOrNull()?.orderMenuItems ?: listOf(), tableCheck))
                setPromoCodeLayoutVisibility(false)
                //Set points earned
                val pointsEarned = 
                    if (tableCheck.paymentCardAmountDetails?.loyaltyPointsAdded?.toInt() != null)
                        tableCheck.paymentCardAmountDetails?.loyaltyPointsAdded!!.toInt()
                    else
                        0
                // Earned points come from loyaltyPointsAdded converted with toInt, or 0 when any
                // link in the chain is null; a zero value is never passed to the view, so its row
                // stays in its default state.
                if (pointsEarned != 0) {
                    setPointsEarned(pointsEarned)
                }
                //Set points redeemed
                val pointsRedeemed = tableCheck.checkPayments?.firstOrNull {
                    PaymentType.toPaymentType(it.paymentMethod) == PaymentType.LoyaltyCard
                }?.pointsAmmount ?: 0
                if (pointsRedeemed != 0) {
                    setPointsRedeemed(pointsRedeemed)
                }
            }
            //Show payment selector view
            paymentSelectorView.run {
                setChangeBtnVisibility(false)
                // The label starts as the enum constant's name. Loyalty and gift cards overwrite
                // it with their program name only when that name is non-empty, so a GiftCard with
                // an empty giftProgramName keeps "GiftCard".
                val type = PaymentType.toPaymentType(tableCheck.paymentMethod)
                // The card type comes from the first payment whose method maps to the same type as
                // the check's overall method; null when none matches, and that null goes to
                // getPaymentIcon.
                val cardType = tableCheck.checkPayments?.firstOrNull {
                    PaymentType.toPaymentType(it.paymentMethod) == type
                }?.cardType
                setPaymentLabel(type.name)

                if (type == PaymentType.LoyaltyCard) {
                    val programName = tableCheck.paymentCardAmountDetails?.loyaltyProgramName
                    if (!programName.isNullOrEmpty())
                        setPaymentLabel(programName)
                }
                else if (type == PaymentType.GiftCard) {
                    val programName = tableCheck.paymentCardAmountDetails?.giftProgramName
                    if (!programName.isNullOrEmpty())
                        setPaymentLabel(programName)
                }

                setPaymentIcon(Utils.getPaymentIcon(type, cardType))
            }
        }

        /**
         * Resets the manager's pick-up time, copies the first seating's items, stamps menu, menu
         * and group ids onto them, then navigates. With no seatings only the pick-up reset happens
         * and nothing navigates.
         */
        fun prepareOrder(restaurant: Restaurant, menuType: Int, tableOrder : TableOrder) {
            TacitApp.getInstance(context).run {
                // Passing null clears any earlier pick-up choice for this restaurant and menu type
                // before the order is rebuilt.
                orderManager.setPickUpTime(restaurant, menuType, null)

                val orderMenuItems = mutableListOf<OrderMenuItem>()
                if (tableOrder.customerSeatings.size > 0) {
                    val seating = tableOrder.customerSeatings[0]
                    // addAll copies references, so the id setters below also change the items held
                    // inside tableOrder.
                    orderMenuItems.addAll(seating.orderMenuItems)

                    val mapper = MenuItemFullMapper()
                    for (orderMenuItem in orderMenuItems) {
                        val menuItem = orderMenuItem.menuItem
                        // Ids derived by the mapper are set on both the order item and its nested
                        // menu item.
                        val menuIds = mapper.getMenuIds(menuItem)
                        orderMenuItem.setMenusId(menuIds)
                        menuItem?.run item@{
                            this.setMenusId(menuIds)
                            // allMenus belongs to the app instance. A menu matches when its name
                            // equals the item's menu string and both are non-empty; inside that
                            // menu, a group matches on groupName. The loops have no break, so when
                            // several menus or groups match, the last one's id is kept.
                            allMenus?.run {
                                if (!this.isEmpty()) {
                                    for (menu in this) {
                                        if (!TextUtils.isEmpty(this@item.menu) &&
                                                !TextUtils.isEmpty(menu.name) &&
                                                    this@item.menu == menu.name) {
                                            this@item.setMenuId(menu.id)
                                            menu.menuItemGroups?.run {
                                                if (!this.isEmpty()) {
                                                    for (menuGroup in this) {
                                                        if (menuGroup != null && !TextUtils.isEmpty(menuGroup.name) &&
                                                                !TextUtils.isEmpty(orderMenuItem.groupName) &&
                                                                menuGroup.name == orderMenuItem.groupName) {
                                                            this@item.setMenuGroupMenuId(menuGroup.id)
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // Navigation sits inside the seatings check, so an order without seatings
                    // never leaves the receipt.
                    navigateToOrder(restaurant, menuType, orderMenuItems)
                }
            }
        }

        /**
         * The host activity must implement ReceiptNavigationBehaviour; otherwise the as? cast
         * yields null and the click does nothing. The items are passed as a new ArrayList.
         */
        private fun navigateToOrder(restaurant: Restaurant, menuType: Int, orderMenuItems: List<OrderMenuItem>) {
            (activity as? ReceiptNavigationBehaviour)?.gotoOrderHistoryForReorder(restaurant, menuType, ArrayList(orderMenuItems))
        }
    }

    /**
     * Receipt shown right after paying: the summary uses the items and check passed in through the
     * bundle, and the done button returns to the home screen.
     */
    inner class FromOrderStrategy(private val restaurant: Restaurant, private val tableCheck: TableCheck, private val tableOrder: TableOrder, private val checkedItems : ArrayList<OrderMenuItem>,  private val paymentName: String) : ViewStrategy {
        override fun initView(view: View) {
            doneBtn.apply {
                text = resources.getString(R.string.lbl_done)
                setOnClickListener {
                    navigateToHomePage()
                }
            }
            // The curbside message is set only when the fragment has a context and the order has
            // curbside enabled; otherwise msgView keeps the layout's own text.
            context?.let {
                if (tableOrder.isCurbsideEnabled ) {
                    val imHere = getString(R.string.title_i_m_here).toUpperCase(Locale.getDefault())
                    val msg = getString(R.string.msg_thank_you_curbside, imHere)
                    // The spans cover the range from index up to index plus the label's length;
                    // for example, a 9-character label found at 20 is coloured and bolded over 20
                    // to 29. This needs the formatted message to contain the upper-cased label
                    // verbatim.
                    val index = msg.indexOf(imHere)
                    val spannableString = SpannableString(msg)
                    spannableString.setSpan(ForegroundColorSpan(ContextCompat.getColor(it, R.color.mgn_accent)), index, (imHere.length + index), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    spannableString.setSpan(StyleSpan(Typeface.BOLD), index, (imHere.length + index), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    msgView.setText(spannableString, TextView.BufferType.SPANNABLE)
                }
            }
            // Show restaurant and time
            restaurantAndTimeView.apply {
                setRestaurantName(restaurant.name)
                setPreparationLayoutVisibility(false)
                setChangeRestaurantLabelVisibility(false)
                setPickupTime(Utils.formatHumanTime(restaurant.timeZone, Utils.parseDate(tableOrder.pickUpTime)))
                setChangePickUpTimeLabelVisibility(false)

                // Both times come from the bundle; the destination row is filled only when both
                // are non-blank and is hidden otherwise.
                val drivingTime = arguments?.getString(ARG_DRIVING_TIME, null)
                val walkingTime = arguments?.getString(ARG_WALKING_TIME, null)

                if (!drivingTime.isNullOrBlank() && !walkingTime.isNullOrBlank()) {
                    setDestinationTime(drivingTime, walkingTime)
                } else {
                    setDestinationLayoutVisibility(false)
                }
            }
            //Show order summary
            orderSummaryView.run {
                setIsShowActionsOnItems(false)
                setViewState(OrderSummaryViewState(checkedItems, tableCheck))
                setPromoCodeLayoutVisibility(false)

                // Points are read from the first entry of tableOrder.tableChecks, not from the
                // tableCheck passed in, and are handled as in history mode: 0 when absent and
                // skipped when zero.
                val pointsEarned = tableOrder.tableChecks?.firstOrNull()?.paymentCardAmountDetails?.loyaltyPointsAdded?.toInt() ?: 0
                if (pointsEarned != 0) {
                    setPointsEarned(pointsEarned)
                }

                val pointsRedeemed = tableOrder.tableChecks?.firstOrNull()?.checkPayments?.firstOrNull {
                    PaymentType.toPaymentType(it.paymentMethod) == PaymentType.LoyaltyCard
                }?.pointsAmmount ?: 0
                if (pointsRedeemed != 0) {
                    setPointsRedeemed(pointsRedeemed)
                }
            }
            //Show payment selector view
            paymentSelectorView.run {
                setChangeBtnVisibility(false)
                // The label is the bundle's payment name, while the icon type comes from
                // tableOrder.tableCheck, which must be non-null for the !! to pass.
                setPaymentLabel(paymentName)
                val type = PaymentType.toPaymentType(tableOrder.tableCheck!!.paymentMethod)
                val cardType = tableOrder.tableChecks?.firstOrNull()?.checkPayments?.firstOrNull {
                    PaymentType.toPaymentType(it.paymentMethod) == type
                }?.cardType

                setPaymentIcon(Utils.getPaymentIcon(type, cardType))
            }
            // The farewell reads the see-you-soon string followed by the customer's first field
            // and "!"; the label keeps its layout text when no customer is loaded.
            TacitApp.getInstance(context).customerManager.customer?.let {
                view.findViewById<TextView>(R.id.label_bye_bye).text = "${resources.getString(R.string.label_see_you_soon)} ${it.first}!"
            }
        }

        fun navigateToHomePage() {
            (activity as? ReceiptNavigationBehaviour)?.gotoHomeScreen()
        }
    }

    /**
     * Set from the arguments in onCreateView before any strategy is built.
     */
    private lateinit var restaurant: Restaurant
    private var menuType = 0
    private var payForOwnItems = true
    private lateinit var tableOrder: TableOrder

    /**
     * Bound in onCreateView before strategy.initView runs; both strategies read these fields
     * directly.
     */
    private lateinit var restaurantAndTimeView: RestaurantAndTimeView
    private lateinit var orderSummaryView: OrderSummaryView
    private lateinit var paymentSelectorView: PaymentSelectorView
    private lateinit var doneBtn: Button
    private lateinit var msgView: TextView
    /**
     * Assigned only in the from-order branch; in history mode they stay uninitialised, and any
     * read would throw UninitializedPropertyAccessException.
     */
    private lateinit var tableCheck : TableCheck
    private lateinit var checkedItems: ArrayList<OrderMenuItem>
    private lateinit var paymentType: PaymentType
    private lateinit var paymentName : String

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_order_receipt, container, false)
        // The fragment must be created through a getInstance factory; missing arguments or a
        // missing restaurant or order throw at once.
        restaurant = arguments!!.getParcelable(ARG_RESTAURANT)!!
        menuType = arguments!!.getInt(ARG_MENU_TYPE)
        tableOrder = arguments!!.getParcelable(ARG_TABLE_ORDER)!!

        restaurantAndTimeView = view.findViewById(R.id.restaurant_and_time_view)
        orderSummaryView  = view.findViewById(R.id.order_summary_view)
        paymentSelectorView = view.findViewById(R.id.payment_selector_view)
        doneBtn = view.findViewById(R.id.btn_done)
        msgView = view.findViewById(R.id.label_message)

        // Any action other than ACTION_FROM_ORDER, including a missing one, selects history mode.
        val strategy = when(arguments!!.getString(ARG_ACTION)) {
            ACTION_FROM_ORDER -> {
                tableCheck = arguments!!.getParcelable(ARG_TABLE_CHECK)!!
                checkedItems = arguments!!.getParcelableArrayList(ARG_ORDERED_ITEMS)!!
                paymentType = arguments!!.getParcelable(ARG_PAYMENT_TYPE)!!
                // getString with a default returns the payment type's name when the key is absent
                // or holds null.
                paymentName = arguments!!.getString(ARG_PAYMENT_NAME, paymentType.name)
                FromOrderStrategy(restaurant, tableCheck, tableOrder, checkedItems, paymentName)
            }
            else -> FromHistoryStrategy(menuType, restaurant, tableOrder)
        }
        strategy.initView(view)

        return view
    }

    companion object {
        /**
         * Public tag that callers can use when adding this fragment.
         */
        const val TAG: String = "TAG_Receipt_Fragment"
        /**
         * The two values written under ARG_ACTION by the factories.
         */
        private const val ACTION_FROM_ORDER = "ACTION_FROM_ORDER"
        private const val ACTION_FROM_HISTORY = "ACTION_FROM_HISTORY"

        /**
         * Bundle keys shared by the factories and onCreateView.
         */
        private const val ARG_MENU_TYPE = "menuType"
        private const val ARG_PAY_FOR_OWN_ITEMS = "payForOwnItems"
        private const val ARG_RESTAURANT = "restaurant"
        private const val ARG_ACTION = "ARG_ACTION"
        private const val ARG_TABLE_ORDER = "ARG_TABLE_ORDER"
        private const val ARG_TABLE_CHECK = "TABLE_CHECK"
        private const val ARG_PAYMENT_TYPE = "ARG_PAYMENT_TYPE"
        private const val ARG_PAYMENT_NAME = "ARG_PAYMENT_NAME"
        private const val ARG_WALKING_TIME = "ARG_WALKING_TIME"
        private const val ARG_DRIVING_TIME = "ARG_DRIVING_TIME"
        private const val ARG_ORDERED_ITEMS = "ARG_ORDERED_ITEMS"

        private const val TAG_RECEIPT_FRAGMENT = "receiptFragment"

        /**
         * From order menu
         */
        fun getInstance(menuType: Int, restaurant: Restaurant, payForOwnItems: Boolean = true, tableOrder: TableOrder,
                        checkedItems : ArrayList<OrderMenuItem>, paymentType: PaymentType,
                        paymentName: String, tableCheck: TableCheck, drivingTime: String? = null,
                        walkingTime: String? = null): ReceiptFragment {
            // From-order factory: driving and walking times may be null, and they are then treated
            // like blank times. It writes every key that the ACTION_FROM_ORDER branch reads.
            return ReceiptFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(ARG_RESTAURANT, restaurant)
                    putInt(ARG_MENU_TYPE, menuType)
                    putBoolean(ARG_PAY_FOR_OWN_ITEMS, payForOwnItems)
                    putParcelable(ARG_TABLE_ORDER, tableOrder)
                    putParcelableArrayList(ARG_ORDERED_ITEMS, checkedItems)
                    putParcelable(ARG_PAYMENT_TYPE, paymentType)
                    putString(ARG_PAYMENT_NAME, paymentName)
                    putParcelable(ARG_TABLE_CHECK, tableCheck)
                    putString(ARG_ACTION, ACTION_FROM_ORDER)
                    putString(ARG_DRIVING_TIME, drivingTime)
                    putString(ARG_WALKING_TIME, walkingTime)
                }
            }
        }

        /*
        * From Order History
        */
        fun getInstance(menuType: Int, restaurant: Restaurant, tableOrder: TableOrder): ReceiptFragment {
            // History factory: writes only restaurant, menu type, order and action, which is all
            // the history branch reads.
            return ReceiptFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(ARG_RESTAURANT, restaurant)
                    putInt(ARG_MENU_TYPE, menuType)
                    putParcelable(ARG_TABLE_ORDER, tableOrder)
                    putString(ARG_ACTION, ACTION_FROM_HISTORY)
                }
            }
        }
    }
}
