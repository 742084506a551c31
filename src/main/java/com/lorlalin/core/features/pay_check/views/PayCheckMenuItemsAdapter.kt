/*
 * Feeds an adapter-backed list with the menu items of a paycheck. setData stores the list and
 * triggers a refresh, and getCount, getItem and getItemId all read from that list. getView
 * inflates a new row or reuses a recycled one, keeping the row's four TextViews in a ViewHolder
 * stored in the row's tag, then fills in the name, quantity and price. Each row's reorder control
 * forwards a tap for its own item to the listener given to setActionListener.
 */
package com.lorlalin.core.features.pay_check.views

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.lorlalin.core.R
import com.lorlalin.core.core.api.model.OrderMenuItem
import com.lorlalin.core.features.menu.MenuUnavailabilityCalculator
import com.lorlalin.core.utils.Utils

class PayCheckMenuItemsAdapter(private val context: Context) :
  BaseAdapter() {
  interface ActionListener {
    fun onReorder(item: OrderMenuItem)
  }

  private val accentColor: Int = ContextCompat.getColor(context, R.color.mgn_accent)
  private val defaultColor: Int = ContextCompat.getColor(context, R.color.black)
  /**
   * Stays null until setData is first called, and every accessor treats null as an empty list.
   */
  private var orderMenuItems: List<OrderMenuItem>? = null
  private var actionListener: ActionListener? = null

  /**
   * Only one listener is kept, and a later call replaces the earlier one. Rows bound before the
   * call still reach the new listener, because the click lambda reads this field at click time.
   */
  fun setActionListener(listener: ActionListener) {
    this.actionListener = listener
  }

  override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
    val viewHolder: ViewHolder
    var view = convertView
    // A null convertView means there is no recycled row, so a new row is inflated and its views
    // are looked up once. A recycled row carries its ViewHolder in its tag, so the lookups are
    // skipped.
    if (view == null) {
      val inflater = LayoutInflater.from(context)
      view = inflater.inflate(R.layout.list_item_paycheck_menu_item, null)
      viewHolder = ViewHolder()
      with(viewHolder) {
        name = view.findViewById<View>(R.id.paycheck_menu_item_name) as TextView
        price = view.findViewById<View>(R.id.paycheck_menu_item_price) as TextView
        reorder = view.findViewById<View>(R.id.paycheck_menu_item_reorder) as TextView
        orderedQuantity = view.findViewById<View>(R.id.paycheck_menu_item_ordered_count) as TextView
      }
      view!!.tag = viewHolder
    } else {
      viewHolder = view.tag as ViewHolder
    }
    // The forced non-null is reached only for positions below getCount, which stays 0 until data
    // is set.
    showOrderItem(viewHolder, getItem(position)!!)
    return view
  }

  /**
   * A position outside the list throws from the list index.
   */
  override fun getItem(position: Int): OrderMenuItem? {
    return if (orderMenuItems != null) {
      orderMenuItems!![position]
    } else null
  }

  override fun getItemId(position: Int): Long {
    return if (orderMenuItems != null) {
      val orderMenuItem = orderMenuItems!![position]
      // Falls back to -1 when the item's id is null or no data is set; for example, id 42 gives
      // 42L.
      orderMenuItem?.id?.toLong() ?: -1
    } else -1
  }

  override fun getCount(): Int {
    return if (orderMenuItems != null) {
      orderMenuItems!!.size
    } else 0
  }

  /**
   * Stores the caller's list reference itself, then notifies observers so the visible rows are
   * rebound.
   */
  fun setData(items: List<OrderMenuItem>) {
    this.orderMenuItems = items
    notifyDataSetChanged()
  }

  class ViewHolder {
    var name: TextView? = null
    var orderedQuantity: TextView? = null
    var price: TextView? = null
    var reorder: TextView? = null
  }

  private fun showOrderItem(viewHolder: ViewHolder, orderMenuItem: OrderMenuItem) {
    if (orderMenuItem.isAvailable && orderMenuItem.menuItemSoldOutState === MenuUnavailabilityCalculator.State.AVAILABLE) {
      orderMenuItem.isNotAvailable
    }
    val name = viewHolder.name
    name?.text = orderMenuItem.formattedName

    viewHolder.orderedQuantity?.text = orderMenuItem.orderItemQuantity.toString()
    val price = viewHolder.price
    price?.text = Utils.formatBillPrice(Utils.getPriceValue(orderMenuItem).toDouble())

    // A new click listener is set on every bind, so a recycled row always reports the item it
    // currently shows.
    viewHolder.reorder?.setOnClickListener { actionListener?.onReorder(orderMenuItem) }
  }
}
