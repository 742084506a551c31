/*
 * Renders the rows of an order summary list: each menu item's name, price, priced modifiers and
 * optional discount, plus change, remove and use-points controls when actions are on. Callers push
 * a new list through setData along with the available points and whether actions show. The adapter
 * keeps that list for the points math and submits a copy to ListAdapter for diffing. On each bind
 * the view holder works out availability from three item flags, greys out unavailable rows, and
 * offers points redemption based on the balance left after every redeemed item. Taps reach the
 * host only through the optional ActionListener.
 */
package com.lorlalin.core.features.defaultmenuorder.review.adapter

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.lorlalin.core.R
import com.lorlalin.core.core.api.model.OrderMenuItem
import com.lorlalin.core.core.extension.setOnSingleClickListener
import com.lorlalin.core.features.menu.MenuUnavailabilityCalculator
import com.lorlalin.core.utils.Utils

class OrderMenuItemsAdapter(
    private val context: Context,
    private var actionListener: ActionListener? = null,
    private var isShowActions: Boolean,
    private val needToShowDiscount: Boolean = false
) : ListAdapter<OrderMenuItem, OrderMenuItemsAdapter.OrderMenuViewHolder>(DiffCallBack()) {

    /**
     * Callbacks the rows fire on taps, each receiving the item bound to that row; a null listener
     * makes every tap a no-op.
     */
    interface ActionListener {
        fun onItemRemove(item: OrderMenuItem)
        fun onItemChange(item: OrderMenuItem)
        fun onRedeemPoints(forItem: OrderMenuItem)
    }

    /**
     * The latest list handed to setData. Item count, ids and binding read the adapter's current
     * list, which changes only when the diff is dispatched; the points check reads this one.
     */
    private var orderMenuItems = listOf<OrderMenuItem>()
    /**
     * Points balance from the last setData call, shared by every row when deciding whether to show
     * the use-points control.
     */
    private var pointsAvailable: Int = 0

    /**
     * Holds one order row; the colours and redeem background are resolved once per holder and
     * reused on every rebind.
     */
    class OrderMenuViewHolder(view: View, private val context: Context) :
        RecyclerView.ViewHolder(view) {

        private val name: TextView = view.findViewById(R.id.label_restaurant_name)
        private val price: TextView = view.findViewById(R.id.label_price)
        private val usePoints: TextView = view.findViewById(R.id.label_use_points)
        private val pricedModifiersLayout: ViewGroup? = view.findViewById(R.id.price_modifiers_layout)
        private val discountLayout: ViewGroup? = view.findViewById<View>(R.id.discount_layout) as ViewGroup
        private val removeLabel: TextView? = view.findViewById(R.id.label_remove)
        private val changeLabel: TextView? = view.findViewById(R.id.label_change)

        private val accentColor = ContextCompat.getColor(context, R.color.mgn_accent)
        private val defaultColor = ContextCompat.getColor(context, R.color.black)
        private var redeemPointsAccentBackground: Drawable? =
            ContextCompat.getDrawable(context, R.drawable.all_round_accent)

        /**
         * Only forwards to showOrderItem, so the whole row is rebuilt from scratch on each bind.
         */
        fun bind(
            orderMenuItems: List<OrderMenuItem>,
            orderMenuItem: OrderMenuItem,
            needToShowDiscount: Boolean,
            isShowActions: Boolean,
            actionListener: ActionListener?,
            pointsAvailable: Int,
        ) {
            showOrderItem(
                orderMenuItem,
                needToShowDiscount,
                isShowActions,
                actionListener,
                pointsAvailable,
                orderMenuItems
            )
        }

        private fun showOrderItem(
            orderMenuItem: OrderMenuItem,
            needToShowDiscount: Boolean,
            isShowActions: Boolean,
            actionListener: ActionListener?,
            pointsAvailable: Int,
            orderMenuItems: List<OrderMenuItem>
        ) {
            // An item counts as available only if all three flags agree; any one of them failing
            // greys the row and hides the change action.
            val isItemAvailable = orderMenuItem.isAvailable &&
                    orderMenuItem.menuItemSoldOutState == MenuUnavailabilityCalculator.State.AVAILABLE &&
                    !orderMenuItem.isNotAvailable

            name.text = orderMenuItem.formattedName
            name.setViewColor(isItemAvailable)

            // Items redeemed with points show a price of zero instead of their priced value.
            price.text = Utils.formatBillPrice(
                if (orderMenuItem.isRedeemWithPoints) 0.0 else Utils.getPriceValue(
                    orderMenuItem
                ).toDouble()
            )
            price.setViewColor(isItemAvailable)

            if (orderMenuItem.options.isNullOrEmpty()) {
                pricedModifiersLayout?.visibility = View.GONE
            } else {
                pricedModifiersLayout?.visibility = View.VISIBLE
                // Recycled holders still carry the modifier rows of the item they last showed, so
                // they are cleared before new ones are added.
                pricedModifiersLayout?.removeAllViews()

                // Modifiers are flattened two levels deep: each top-level option, then its direct
                // sub-options; anything nested deeper is not shown.
                orderMenuItem.options?.forEach { option ->
                    pricedModifiersLayout.addOption(
                        option,
                        isItemAvailable,
                        orderMenuItem.isRedeemWithPoints
                    )

                    option.options?.forEach { optionLevel1 ->
                        pricedModifiersLayout.addOption(
                            optionLevel1,
                            isItemAvailable,
                            orderMenuItem.isRedeemWithPoints
                        )
                    }
                }
            }

            // The discount shows only when the item has one and the adapter was built with
            // needToShowDiscount; its value is shown negated, e.g. 1.5 becomes "-" plus the
            // formatted 1.5.
            if (orderMenuItem.hasDiscount() && needToShowDiscount) {
                discountLayout?.visibility = View.VISIBLE
                discountLayout?.findViewById<TextView>(R.id.label_discount_name)?.text =
                    orderMenuItem.discount.name
                discountLayout?.findViewById<TextView>(R.id.label_discount_price)?.text =
                    "-" + Utils.formatBillPrice(orderMenuItem.discount.value.toDouble())
            } else {
                discountLayout?.visibility = View.GONE
            }

            // Every branch sets visibility explicitly because a recycled row may still hold the
            // state of a different item.
            if (isShowActions) {
                if (isItemAvailable) {
                    changeLabel?.visibility = View.VISIBLE
                    // Listeners are set again on every bind because each lambda captures the item
                    // of this binding, not of the holder.
                    changeLabel?.setOnSingleClickListener {
                        actionListener?.onItemChange(orderMenuItem)
                    }
                } else {
                    changeLabel?.visibility = View.GONE
                }

                // Remove stays offered even for unavailable items, unlike change.
                removeLabel?.visibility = View.VISIBLE
                removeLabel?.setOnClickListener {
                    actionListener?.onItemRemove(orderMenuItem)
                }
            } else {
                changeLabel?.visibility = View.GONE
                removeLabel?.visibility = View.GONE
            }

            // Any VISIBLE or GONE value must be set every time, since a recycled row may carry the
            // other one.
            val visibilityUsePoints =
                if (isShowUsePointsBtn(orderMenuItem, isShowActions, orderMenuItems, pointsAvailable))
                    View.VISIBLE
                else
                    View.GONE
            usePoints.visibility = visibilityUsePoints

            if (visibilityUsePoints == View.VISIBLE) {
                // A redeemed item gets the accent background with default text; an unredeemed one
                // gets accent text with no background.
                if (orderMenuItem.isRedeemWithPoints) {
                    usePoints.background = redeemPointsAccentBackground
                    usePoints.setTextColor(defaultColor)
                } else {
                    usePoints.background = null
                    usePoints.setTextColor(accentColor)
                }
                // The label shows the item's points times its quantity, e.g. 25 points × 2 shows
                // 50.
                usePoints.text = usePoints.context.resources.getString(
                    R.string.title_use_points,
                    orderMenuItem.price.points * orderMenuItem.quantity
                )
                usePoints.setOnClickListener {
                    actionListener?.onRedeemPoints(orderMenuItem)
                }
            }
        }

        // Shown for already redeemed items, or when the points left after all
        // redeemed items still cover this item's points.
        private fun isShowUsePointsBtn(
            orderMenuItem: OrderMenuItem,
            isShowActions: Boolean,
            orderMenuItems: List<OrderMenuItem>,
            pointsAvailable: Int
        ): Boolean {
            // A missing price means no points can be offered, and the control never shows while
            // actions are hidden.
            val itemTotalPoints = orderMenuItem.price?.points
            if (itemTotalPoints == null || !isShowActions) return false
            // Subtracts the points of every redeemed item in the latest list, including this item
            // if it is redeemed.
            val leftPointsBalance =
                pointsAvailable.minus(
                    orderMenuItems.sumOf {
                        if (it.isRedeemWithPoints) it.price.points * it.quantity else 0
                    }
                )
            // Example: 100 available, one redeemed item of 20 points × 2 leaves 60; an unredeemed
            // item of 25 points × 2 needs 50 and is shown, while × 3 needs 75 and is hidden. A
            // redeemed item is always shown so it can be toggled back.
            return orderMenuItem.isRedeemWithPoints
                    || (orderMenuItem.price.points > 0
                    && leftPointsBalance > 0
                    && leftPointsBalance >= orderMenuItem.price.points * orderMenuItem.quantity)
        }

        /**
         * Black for available items, gray otherwise.
         */
        private fun TextView.setViewColor(isItemAvailable: Boolean) {
            this.setTextColor(
                ContextCompat.getColor(
                    this@OrderMenuViewHolder.context,
                    if (isItemAvailable) R.color.black else R.color.gray
                )
            )
        }

        /**
         * Inflates one modifier row without attaching it, fills it, then appends it to the
         * receiver; a null receiver drops the row.
         */
        private fun ViewGroup?.addOption(
            option: OrderMenuItem,
            isItemAvailable: Boolean,
            isRedeemPoints: Boolean
        ) {
            val inflater = LayoutInflater.from(this@OrderMenuViewHolder.context)
            val view =
                inflater.inflate(R.layout.list_item_price_modifier, this, false)

            val optionName = view.findViewById<TextView>(R.id.price_modifier_name)
            val optionPrice = view.findViewById<TextView>(R.id.price_modifier_price)

            optionName.setViewColor(isItemAvailable)
            optionPrice.setViewColor(isItemAvailable)

            optionName.text = option.formattedName
            val optionPriceValue = Utils.getPriceValue(option)
            // A zero-priced modifier shows only its name; a priced one reads zero when the parent
            // item is redeemed with points.
            if (optionPriceValue == 0f) {
                optionPrice.visibility = View.GONE
            } else {
                optionPrice.visibility = View.VISIBLE
                optionPrice.text =
                    Utils.formatBillPrice(if (isRedeemPoints) 0.0 else optionPriceValue.toDouble())
            }

            this?.addView(view)
        }
    }


    /**
     * Every row uses the same order-summary layout; the view type is not used.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OrderMenuViewHolder {
        val view =
            LayoutInflater.from(this.context).inflate(R.layout.list_item_order_summary, parent, false)
        return OrderMenuViewHolder(view, context)
    }

    /**
     * Passes the full latest list, not just this item, because the use-points decision depends on
     * every redeemed item.
     */
    override fun onBindViewHolder(holder: OrderMenuViewHolder, position: Int) {
        holder.bind(
            orderMenuItems,
            getItem(position),
            needToShowDiscount,
            isShowActions,
            actionListener,
            pointsAvailable
        )
    }

    override fun getItemCount(): Int = currentList.size

    override fun getItemId(position: Int): Long = getItem(position).id.toLong()

    /**
     * The fields are set before submitList, so rows rebound by the resulting diff already see the
     * new balance and actions flag.
     */
    fun setData(items: List<OrderMenuItem>, isShowActions: Boolean, pointsAvailable: Int) {
        this.pointsAvailable = pointsAvailable
        this.orderMenuItems = items
        this.isShowActions = isShowActions
        // Submits a copy, because ListAdapter ignores a submitList call that passes the same list
        // instance it already holds.
        submitList(items.toList())
    }

    /**
     * Items are matched by id, so a changed item with the same id moves or rebinds rather than
     * being removed and inserted.
     */
    class DiffCallBack : DiffUtil.ItemCallback<OrderMenuItem>() {
        override fun areItemsTheSame(oldItem: OrderMenuItem, newItem: OrderMenuItem): Boolean {
            return oldItem.id == newItem.id
        }

        override fun areContentsTheSame(oldItem: OrderMenuItem, newItem: OrderMenuItem): Boolean {
            // Contents never compare equal, so every item present in both lists is rebound on each
            // submit, which refreshes the points-dependent controls even when the item itself did
            // not change.
            return false
        }
    }
}
