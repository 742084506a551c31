/*
 * Shows a paged list of order-history records, plus one trailing row for the network state
 * whenever that state is set and not loaded. HistoryViewHolder builds the order rows and
 * NetworkHolder builds the network row. getItemViewType picks between them by layout id, and
 * getItemCount adds the extra row to the paged count. setNetworkState keeps RecyclerView in step
 * by inserting, removing or changing that row. The reorder-hide flag, the cancel-show flag and the
 * action listener are read on each bind, so they only reach rows bound after they are set.
 */
package com.lorlalin.core.features.history

import android.view.View
import android.view.ViewGroup
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.lorlalin.core.R
import com.lorlalin.core.features.data.NetworkState
import com.lorlalin.core.features.data.local.db.OrderHistoryDb
import com.lorlalin.core.features.landing.pages.NetworkHolder
import com.lorlalin.core.utils.Utils

/**
 * reorderCallback is handed to every HistoryViewHolder and fired on a row tap with the order's
 * restaurant id, order id and type.
 */
class HistoryAdapter(private val reorderCallback: (restId: Int, restOrderId: Int,
                                                   orderType: String) -> Unit) :
    PagedListAdapter<OrderHistoryDb, RecyclerView.ViewHolder>(ORDERS_COMPARATOR) {

    /**
     * Null counts the same as loaded, so it shows no trailing row.
     */
    private var networkState: NetworkState? = null
    private var actionListener: ActionListener? = null
    private var isHideReorderBtn = false
    private var isShowCancelBtn = false

    override fun onCreateViewHolder(parent: ViewGroup,
            viewType: Int): RecyclerView.ViewHolder {
        // Layout ids double as view type ids, so this method and getItemViewType must agree on
        // them.
        return when (viewType) {
            R.layout.order_history_item -> HistoryViewHolder.create(parent, reorderCallback)
            R.layout.list_item_network_state -> NetworkHolder.create(parent)
            else -> throw IllegalArgumentException("unknown view type $viewType")
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            R.layout.order_history_item -> {
                (holder as HistoryViewHolder).let {
                    // getItem can return null for a placeholder while paging loads, and bind then
                    // shows a loading title.
                    val item = getItem(position)
                    it.bind(item)
                    // This only hides the button. bind resets reorder visibility each time, so a
                    // recycled holder does not keep a stale GONE when the flag is false.
                    if (isHideReorderBtn) {
                        it.setReorderBtnVisibility(View.GONE)
                    }
                    // Cancel visibility is set both ways on every bind because holders are
                    // recycled.
                    if (isSupportCancelAction(item)) {
                        it.setShowCancelBtnVisibility(View.VISIBLE)
                    } else {
                        it.setShowCancelBtnVisibility(View.GONE)
                    }
                    it.setActionListener(actionListener)
                }
            }
            R.layout.list_item_network_state -> {
                (holder as NetworkHolder).bindTo(networkState)
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        // With 10 paged items and a loading state, itemCount is 11, so position 10 gets the
        // network row.
        return if (hasExtraRow() && position == itemCount - 1) {
            R.layout.list_item_network_state
        } else {
            R.layout.order_history_item
        }
    }

    override fun getItemCount(): Int {
        return super.getItemCount() + if (hasExtraRow()) 1 else 0
    }

    // A trailing row shows the network state while it is anything other than loaded
    private fun hasExtraRow(): Boolean {
        return networkState != null && networkState != NetworkState.loaded()
    }

    /**
     * Compares the extra-row flag before and after the change to choose a single notify call.
     */
    fun setNetworkState(newNetworkState: NetworkState?) {
        val previousState = this.networkState
        val hadExtraRow = hasExtraRow()
        this.networkState = newNetworkState
        val hasExtraRow = hasExtraRow()
        if (hadExtraRow != hasExtraRow) {
            if (hadExtraRow) {
                // super.getItemCount() is the paged count, which is also the extra row's position:
                // with 10 items, the row at 10 is removed or inserted.
                notifyItemRemoved(super.getItemCount())
            } else {
                notifyItemInserted(super.getItemCount())
            }
        } else if (hasExtraRow && previousState != newNetworkState) {
            // The row stays but its state changed, and itemCount - 1 is that row.
            notifyItemChanged(itemCount - 1)
        }
    }

    /**
     * Takes effect on the next bind, since no notify is sent here.
     */
    fun setHideReorderBtn(isHideReorderBtn: Boolean) {
        this.isHideReorderBtn = isHideReorderBtn
    }

    fun setIsShowCancelBtn(isShowCancelBtn: Boolean) {
        this.isShowCancelBtn = isShowCancelBtn
    }

    fun setActionListener(listener: ActionListener) {
        this.actionListener = listener
    }

    private fun isSupportCancelAction(order: OrderHistoryDb?): Boolean {
        return isShowCancelBtn && order != null &&
                Utils.isAllowToCancelOrder(order.orderType, order.status)
    }

    companion object {
        val ORDERS_COMPARATOR = object : DiffUtil.ItemCallback<OrderHistoryDb>() {
            override fun areItemsTheSame(oldItem: OrderHistoryDb,
                    newItem: OrderHistoryDb): Boolean {
                // Rows match by id, so an order whose fields change keeps its position and is
                // rebound rather than replaced.
                return oldItem.id == newItem.id
            }

            override fun areContentsTheSame(oldItem: OrderHistoryDb,
                    newItem: OrderHistoryDb): Boolean {
                // == calls equals, so any field that equals compares counts as changed content.
                return oldItem == newItem
            }
        }
    }

    interface ActionListener {
        fun onIamHereClicked(orderHistoryDb: OrderHistoryDb)
        fun onCancelOrder(orderHistoryDb: OrderHistoryDb)
    }
}
