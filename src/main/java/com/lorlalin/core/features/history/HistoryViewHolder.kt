/*
 * Binds one order-history record to a row: restaurant, order text, a date shown as "today" or as a
 * formatted date, the paid price, a status icon and an order-type icon. bind stores the record in
 * order, and the click listeners read that field at tap time, so they follow whichever record the
 * holder currently shows. The adapter calls bind first, then may override reorder and cancel
 * visibility and attach the ActionListener. A tap on the row starts a reorder through
 * reorderCallback unless the order is a pay-at-counter order.
 */
package com.lorlalin.core.features.history

import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.lorlalin.core.R
import com.lorlalin.core.core.api.model.OrderType
import com.lorlalin.core.features.data.local.db.OrderHistoryDb
import com.lorlalin.core.utils.Utils
import com.lorlalin.core.utils.ui.OrderStatusFormatter
import com.lorlalin.core.utils.ui.widgets.TextView

/**
 * Built through create(), which inflates order_history_item.
 */
class HistoryViewHolder(view: View,
    reorderCallback: (restId: Int, restOrderId: Int, orderType: String) -> Unit)
    : RecyclerView.ViewHolder(view) {

    private val restaurant: TextView = view.findViewById(R.id.restaurant_tv)
    private val item: TextView = view.findViewById(R.id.order_tv)
    private val date: TextView = view.findViewById(R.id.date_tv)
    private val price: TextView = view.findViewById(R.id.price_tv)
    private val orderType: ImageView = view.findViewById(R.id.order_type_iv)
    private val icon: ImageView = view.findViewById(R.id.icon_iv)
    private val reorder: View = view.findViewById(R.id.reorder)
    private val cancel: View = view.findViewById(R.id.cancel)
    private val iAmHere: View = view.findViewById(R.id.i_am_here)
    /**
     * Resolved once per holder and shown as the restaurant title for a placeholder row.
     */
    private val loading = view.context.resources.getString(R.string.title_loading)
    /**
     * Null until the first bind and again after a placeholder is bound; a row tap then does
     * nothing.
     */
    private var order: OrderHistoryDb? = null
    private var actionListener: HistoryAdapter.ActionListener? = null

    init {
        // Set once here rather than in bind, because the lambda reads order at tap time.
        itemView.setOnClickListener { order?.let {
            if (it.orderType != OrderType.PayAtCounterOrder.name) {
                reorderCallback.invoke(it.restaurantId, it.id, it.orderType)
            }
        } }
    }

    fun bind(orderItem: OrderHistoryDb?) {
        val context = itemView.context
        order = orderItem

        if (orderItem != null) {
            icon.setImageDrawable(ContextCompat.getDrawable(context,
                    selectStatusIcon(orderItem.status, orderItem.date)))
            // Dine-in quick orders get no type icon, so the drawable is cleared to stop a recycled
            // icon from staying.
            if (orderItem.orderType == OrderType.InRestaurantQuickOrder.format()) {
                orderType.setImageDrawable(null)
            } else {
                orderType.setImageDrawable(ContextCompat.getDrawable(context,
                    selectOrderTypeIcon(orderItem.orderType)))
            }
            // The curbside branch below sets reorder visibility again, so this value is always
            // overwritten.
            reorder.visibility = if (orderItem.orderType == OrderType.PayAtCounterOrder.name)
                View.GONE else View.VISIBLE
            restaurant.text = orderItem.restaurant
            item.text = orderItem.order
            // An empty date string shows blank text instead of being parsed.
            if (orderItem.date.isEmpty()) {
                date.text = ""
            } else {
                try {
                    val receivedData = Utils.parseDate(orderItem.date)
                    // DateUtils.isToday compares the parsed time with the current day in the
                    // device's time zone.
                    if (DateUtils.isToday(receivedData.time)) {
                        date.setText(R.string.msg_today)
                    } else {
                        date.text = Utils.formatHumanDate(receivedData)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    date.text = ""
                }
            }

            price.text = Utils.formatBillPrice(orderItem.paidAmount.toDouble())

            // The listeners are set again on each bind but read order and actionListener at click
            // time, so they use the listener the adapter attaches after bind.
            cancel.setOnClickListener {
                actionListener?.onCancelOrder(order!!)
            }

            iAmHere.setOnClickListener {
                actionListener?.onIamHereClicked(order!!)
            }

            if (orderItem.curbsideEnabled) {
                iAmHere.visibility = View.VISIBLE
                reorder.visibility = View.GONE
            } else {
                iAmHere.visibility = View.GONE
                reorder.visibility = if (orderItem.orderType == OrderType.PayAtCounterOrder.name)
                    View.GONE else View.VISIBLE
            }
        } else {
            // For a placeholder only the title is set, and the other views keep what they showed
            // before.
            restaurant.text = loading
        }
    }

    /**
     * Matches enum names, and any unknown type falls back to the takeout icon.
     */
    private fun selectOrderTypeIcon(orderType: String): Int = when (orderType) {
        OrderType.TakeOutOrder.name -> R.drawable.ordertype_takeout_gray
        OrderType.DeliveryOrder.name -> R.drawable.ordertype_delivery_gray
        OrderType.InRestaurantQuickOrder.name -> R.drawable.ordertype_dinein_gray
        else -> R.drawable.ordertype_takeout_gray
    }

    // Only the declined status (format id 2) gets a distinct icon
    private fun selectStatusIcon(status: String, time: String): Int =
            when (OrderStatusFormatter.getOrderFormatId(status, time)) {
        // The format id is looked up from both the status and the order's date string.
        0 -> R.drawable.ic_status_success_short
        1 -> R.drawable.ic_status_success_short
        2 -> R.drawable.ic_status_declined_short
        3 -> R.drawable.ic_status_success_short
        else -> R.drawable.ic_status_success_short
    }

    /**
     * The adapter calls this after bind, so it overrides the visibility bind chose.
     */
    fun setReorderBtnVisibility(visibility: Int) {
        reorder.visibility = visibility
    }

    fun setShowCancelBtnVisibility(visibility: Int) {
        cancel.visibility = visibility
    }

    fun setActionListener(listener: HistoryAdapter.ActionListener?) {
        this.actionListener = listener
    }

    companion object {
        /**
         * attachToRoot is false because RecyclerView adds the view itself, while parent still
         * supplies the layout params.
         */
        fun create(parent: ViewGroup,
            reorderCallback: (restId: Int, restOrderId: Int, orderType: String) -> Unit)
                : HistoryViewHolder {
            val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.order_history_item, parent, false)
            return HistoryViewHolder(view, reorderCallback)
        }
    }
}
