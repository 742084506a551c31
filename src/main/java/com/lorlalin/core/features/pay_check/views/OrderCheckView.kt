/*
 * Shows a restaurant table check as a custom layout. Each constructor inflates a fixed layout and
 * caches its child views, and renderView then fills them from an OrderCheckViewState holding a
 * TableOrder and a tip percentage. Ordered items go to a PayCheckMenuItemsAdapter, whose reorder
 * callback is passed on to the listener given through setActionListener. Tax rows are rebuilt on
 * every render, and the shown total adds the computed tip to the check's total.
 */
package com.lorlalin.core.features.pay_check.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.lorlalin.core.R
import com.lorlalin.core.core.api.model.Address
import com.lorlalin.core.core.api.model.OrderMenuItem
import com.lorlalin.core.core.api.model.Restaurant
import com.lorlalin.core.core.api.model.TableCheck
import com.lorlalin.core.core.api.model.TableCheckTax
import com.lorlalin.core.core.api.model.TableOrder
import com.lorlalin.core.features.order.ExpandedListView
import com.lorlalin.core.utils.ImageUtils
import com.lorlalin.core.utils.Utils

class OrderCheckView : ConstraintLayout {

    private var restaurantLogo: ImageView? = null

    private var restaurantAddress: TextView? = null

    private var orderedItemsList: ExpandedListView? = null

    private var tableNumber: TextView? = null

    private var orderDate: TextView? = null

    private var guestNumber: TextView? = null

    private var subtotalValue: TextView? = null

    private var taxLayout: LinearLayout? = null

    private var amountView: TextView? = null

    private var tipLabel: TextView? = null

    private var tipView: TextView? = null

    private var totalView: TextView? = null

    private var actionListener: ActionListener? = null

    private var itemsAdapter: PayCheckMenuItemsAdapter? = null

    /**
     * tipAmount is a percentage of the subtotal, not a money amount; a negative value or
     * isTipsAllowed set to false hides the tip row.
     */
    data class OrderCheckViewState(val tableOrder: TableOrder? = null, val tipAmount: Int = 0,
                                   val isTipsAllowed: Boolean = true, val isShowEmptyView: Boolean = false)

    interface ActionListener {
        fun onReorderItem(item: OrderMenuItem)
    }

    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(context)
    }

    private fun initView(context: Context) {
        // Passing this with attachToRoot true makes the inflated layout this view's children, so
        // the lookups below find them and renderView can rely on every cached view being set.
        val mainView = LayoutInflater.from(context).inflate(R.layout.view_order_check, this, true)
        restaurantLogo = mainView.findViewById(R.id.restaurant_logo) as ImageView
        restaurantAddress = mainView.findViewById(R.id.restaurant_address) as TextView
        orderedItemsList = mainView.findViewById(R.id.list_ordered_items) as ExpandedListView
        tableNumber = mainView.findViewById(R.id.table_number) as TextView
        orderDate = mainView.findViewById(R.id.order_time) as TextView
        guestNumber = mainView.findViewById(R.id.guest_count) as TextView
        subtotalValue = mainView.findViewById(R.id.subtotal_value) as TextView
        taxLayout = mainView.findViewById(R.id.tax_layout) as LinearLayout
        amountView = mainView.findViewById(R.id.amount_value) as TextView
        tipLabel = mainView.findViewById(R.id.tip_label) as TextView
        tipView = mainView.findViewById(R.id.tip_value) as TextView
        totalView = mainView.findViewById(R.id.total_value) as TextView

        itemsAdapter = PayCheckMenuItemsAdapter(context)
        // The listener is read when the tap happens, not when this callback is made, so
        // setActionListener may be called before or after rendering; with no listener set, reorder
        // taps do nothing.
        itemsAdapter!!.setActionListener(object : PayCheckMenuItemsAdapter.ActionListener {
            override fun onReorder(item: OrderMenuItem) {
                if (actionListener != null) actionListener!!.onReorderItem(item)
            }
        })

        orderedItemsList!!.adapter = itemsAdapter


    }

    /**
     *
     * Render the order check
     */
    fun renderView(viewState: OrderCheckViewState) {

        // A state without a tableOrder leaves whatever was rendered before on screen.
        if (viewState.tableOrder == null) return

        // Both tableCheck and restaurant must be present once a tableOrder is given, or the
        // non-null assertions throw.
        val tableCheck: TableCheck = viewState.tableOrder.tableCheck!!
        val restaurant: Restaurant = viewState.tableOrder.restaurant!!

        restaurant.logoDigitalAssets?.let {
            val imageUrl: String = ImageUtils.getImageL2XFullPath(context, it)
            ImageUtils.showImageUrl(imageUrl, restaurantLogo!!)
        }
        restaurant.address?.let {
            val address: Address = it
            // The address shows addressLine1 on one line and "city, country" on the next.
            restaurantAddress!!.text = address.addressLine1 + " \n " + address.city + ", " + address.country
        }

        // Only the first customer seating's items are listed; an order with no seatings shows an
        // empty list.
        val menuItemsList: List<OrderMenuItem> = viewState.tableOrder.customerSeatings?.firstOrNull()?.orderMenuItems
                ?: listOf()
        itemsAdapter!!.setData(menuItemsList)

        tableNumber!!.text = resources.getString(R.string.mgn_pay_check_label_table, viewState.tableOrder.table)
        guestNumber!!.text = resources.getString(R.string.mgn_pay_check_label_guests_number, viewState.tableOrder.partySize.toString())
        orderDate!!.text = Utils.getPrettyDateForPayCheck(Utils.parseDate(viewState.tableOrder.effectiveDatetime))

        subtotalValue!!.text = Utils.formatBillPrice(tableCheck.subtotalAmount.toDouble())


        val tableCheckTaxes: List<TableCheckTax>? = tableCheck.tableCheckTaxes
        if (tableCheckTaxes != null && !tableCheckTaxes.isEmpty()) {

            taxLayout!!.visibility = View.VISIBLE
            // Old rows are cleared first so repeated renders don't stack duplicate tax rows.
            taxLayout!!.removeAllViews()

            for (tableCheckTax: TableCheckTax in tableCheckTaxes) {
                val view = LayoutInflater.from(context).inflate(R.layout.list_item_payckeck_tax, null, false)
                val taxName: TextView = view.findViewById(R.id.tax_name)
                taxName.text = tableCheckTax.taxName
                val taxValue: TextView = view.findViewById(R.id.tax_value)
                taxValue.text = Utils.formatBillPrice(tableCheckTax.amount.toDouble())
                taxLayout!!.addView(view)
            }

        } else {
            // With a null or empty tax list the block is only hidden, so rows from an earlier
            // render stay inside it.
            taxLayout!!.visibility = View.GONE
        }

        // This is the check total before any tip; the tip is added only to totalView below.
        amountView!!.text = Utils.formatBillPrice(tableCheck.totalAmount.toDouble())

        var tipAmount: Double = 0.0

        // Example: a subtotal of 40.0 with tipAmount 15 gives 40.0 * 15 / 100 = 6.0; a tipAmount
        // of 0 still shows the row with a zero tip.
        if (viewState.tipAmount != -1 && viewState.tipAmount >= 0 && viewState.isTipsAllowed) {
            tipAmount = (tableCheck.subtotalAmount * viewState.tipAmount.toDouble()) / 100
            tipView!!.text = Utils.formatBillPrice(tipAmount)
            tipView!!.visibility = View.VISIBLE
            tipLabel!!.visibility = View.VISIBLE
        } else {
            tipView!!.visibility = View.GONE
            tipLabel!!.visibility = View.GONE
        }
        // tipAmount stays 0.0 when the tip row is hidden, so the total then equals the check
        // total; for example, a total of 43.2 plus the 6.0 tip shows 49.2.
        val totalAmount: Double = tableCheck.totalAmount + tipAmount
        totalView!!.text = Utils.formatBillPrice(totalAmount)

    }


    /**
     * Only one listener is kept; a later call replaces the earlier one.
     */
    fun setActionListener(listener: ActionListener) {
        this.actionListener = listener
    }
}
