/*
 * Renders an order review: the ordered items in a RecyclerView, a promo code field, subtotal,
 * taxes, total, discount, and earned and redeemed points. Each constructor calls initView, which
 * binds all lateinit views and creates the adapter, so the setters are safe to call right after
 * construction. Item actions from OrderMenuItemsAdapter come back through this view and are passed
 * on to the ActionListener given via setActionListener. The promo code field reports through the
 * same listener. setViewState pushes a whole OrderSummaryViewState at once, while earned points,
 * promo layout visibility and item actions have their own setters.
 */
package com.lorlalin.core.features.defaultmenuorder.review.views

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lorlalin.core.R
import com.lorlalin.core.core.api.model.OrderMenuItem
import com.lorlalin.core.core.api.model.TableCheck
import com.lorlalin.core.features.defaultmenuorder.review.OrderSummaryViewState
import com.lorlalin.core.features.defaultmenuorder.review.adapter.OrderMenuItemsAdapter
import com.lorlalin.core.utils.TextUtils
import com.lorlalin.core.utils.Utils

/**
 * Implements the adapter's listener only to relay item events to the outer actionListener.
 */
class OrderSummaryView : ConstraintLayout, OrderMenuItemsAdapter.ActionListener {
    /**
     * Stays null until setActionListener is called, so events that happen before that are dropped
     * by the safe calls.
     */
    private var actionListener: ActionListener? = null

    private var orderMenuItemsAdapter: OrderMenuItemsAdapter? = null

    /**
     * Kotlin runs this initializer before the constructor body, so the adapter built in initView
     * always starts with true. Later changes only reach the adapter through setData.
     */
    private var isShowActions = true

    private lateinit var errorMessageView: TextView

    private lateinit var listView: RecyclerView

    private lateinit var promoCodeEditView: EditText
    private lateinit var clearPromoCodeView: View
    private lateinit var promoCodeLayout: View

    private lateinit var subTotalLayout: View
    private lateinit var subtotalValueView: TextView
    private lateinit var taxLayout: LinearLayout
    private lateinit var totalLayout: View
    private lateinit var totalView: TextView
    private lateinit var pointsLayout: View
    private lateinit var pointsValueView: TextView
    private lateinit var pointsRedeemedLayout: View
    private lateinit var pointsRedeemedValueView: TextView
    private lateinit var discountDescription: TextView
    private lateinit var discountValue: TextView
    private lateinit var promoDescriptionLayout: View

    interface ActionListener {
        fun onItemRemove(item: OrderMenuItem)
        fun onItemChange(item: OrderMenuItem)
        fun onRedeemPoints(forItem: OrderMenuItem)
        /**
         * A null promoCode is sent when the user taps the clear icon, to remove the applied code.
         */
        fun onApplyPromoCode(promoCode: String?)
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
        // attachToRoot is true, so the layout becomes this view's children and the lookups below
        // search this view.
        val view = LayoutInflater.from(context).inflate(R.layout.view_order_summary, this, true)
        errorMessageView = view.findViewById(R.id.view_order_summary_error_message)

        listView = view.findViewById(R.id.view_order_summary_orders_list)
        promoCodeLayout = view.findViewById(R.id.view_order_summary_promo_code_layout)
        promoCodeEditView = view.findViewById(R.id.view_order_summary_promo_code_edit)
        clearPromoCodeView = view.findViewById(R.id.view_order_summary_promo_code_clear_icon)
        subtotalValueView = view.findViewById(R.id.view_order_summary_subtotal_value)
        taxLayout = view.findViewById(R.id.view_order_summary_tax_layout)
        totalView = view.findViewById(R.id.view_order_summary_total_value)
        totalLayout = view.findViewById(R.id.view_order_summary_total_layout)
        subTotalLayout = view.findViewById(R.id.view_order_summary_subtotal_layout)

        pointsLayout = view.findViewById(R.id.view_order_summary_earned_points_layout)
        // Looked up inside its own layout, so the id only needs to be unique within that layout.
        pointsValueView = pointsLayout.findViewById(R.id.view_order_summary_earned_points_value)

        pointsRedeemedLayout = view.findViewById(R.id.view_order_summary_redeemed_points_layout)
        pointsRedeemedValueView = pointsRedeemedLayout.findViewById(R.id.view_order_summary_redeemed_points_value)

        promoDescriptionLayout = view.findViewById(R.id.view_order_promo_description_layout)
        discountDescription = view.findViewById(R.id.view_order_summary_discount_description)
        discountValue = view.findViewById(R.id.view_order_summary_discount_value)

        pointsRedeemedValueView = pointsRedeemedLayout.findViewById(R.id.view_order_summary_redeemed_points_value)

        // The adapter gets this view as its listener, which routes item taps through onItemRemove,
        // onItemChange and onRedeemPoints below.
        val adapter = OrderMenuItemsAdapter(context, this, isShowActions)
        orderMenuItemsAdapter = adapter
        listView.layoutManager = LinearLayoutManager(context)
        listView.adapter = adapter
        // Clearing the text also fires afterTextChanged, which hides this icon again.
        clearPromoCodeView.setOnClickListener {
            promoCodeEditView.setText(null)
            actionListener?.onApplyPromoCode(null)
        }
        // Any key or IME action other than Done is left unconsumed, so the editor's default
        // handling still runs.
        promoCodeEditView.setOnEditorActionListener { v, actionId, event ->
            return@setOnEditorActionListener onEnterPromoCode(actionId, promoCodeEditView.text?.toString())
        }
        promoCodeEditView.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // The clear icon is only shown while there is a promo code to clear
                if (s != null && s.length > 0) {
                    clearPromoCodeView.visibility = View.VISIBLE
                } else {
                    clearPromoCodeView.visibility = View.GONE
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
    }

    override fun onItemRemove(item: OrderMenuItem) {
        actionListener?.onItemRemove(item)
    }

    override fun onItemChange(item: OrderMenuItem) {
        actionListener?.onItemChange(item)
    }

    override fun onRedeemPoints(forItem: OrderMenuItem) {
        actionListener?.onRedeemPoints(forItem)
    }

    /**
     * The error message overrides the processing message. For example, processing "Sending" with
     * error "Failed" shows "Failed". If both are blank, the text is cleared and the view is
     * hidden.
     */
    fun setViewState(viewState: OrderSummaryViewState) {
        errorMessageView.text = null
        if (!TextUtils.isBlank(viewState.processingMessage)) {
            errorMessageView.text = viewState.processingMessage
        }
        if (!TextUtils.isBlank(viewState.errorMessage)) {
            errorMessageView.text = viewState.errorMessage
        }
        if (!TextUtils.isBlank(errorMessageView.text?.toString())) {
            errorMessageView.visibility = View.VISIBLE
        } else {
            errorMessageView.visibility = View.GONE
        }
        // A null item list is shown as an empty list rather than keeping the previous rows.
        setOrderMenuItemList(viewState.orderedItems, viewState.pointsAvailable)

        setTableCheckData(viewState.tableCheck)
        // Zero hides the redeemed row. Earned points are not touched here and must be set through
        // setPointsEarned.
        if (viewState.pointsRedeemed != 0) {
            setPointsRedeemed(viewState.pointsRedeemed)
        } else {
            pointsRedeemedLayout.visibility = View.GONE
        }
    }

    fun setActionListener(actionListener: ActionListener) {
        this.actionListener = actionListener
    }

    /**
     * Returns true only for Done, which tells the editor the action was handled.
     */
    private fun onEnterPromoCode(actionId: Int, promoCode: String?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            actionListener?.run { onApplyPromoCode(promoCode) }
            return true
        }
        return false
    }

    /**
     * The adapter is set in initView and never cleared, so this let only satisfies the nullable
     * type. isShowActions is re-sent here, which applies setIsShowActionsOnItems.
     */
    private fun setOrderMenuItemList(orderMenuItemList: List<OrderMenuItem>?, pointsAvailable: Int) {
        orderMenuItemsAdapter?.let {
            it.setData(orderMenuItemList ?: emptyList(), isShowActions, pointsAvailable)
        }
    }

    /**
     * With no check, the subtotal, tax, total and discount rows are all hidden. With a check, each
     * row is rebuilt from it.
     */
    private fun setTableCheckData(tableCheck: TableCheck?) {
        tableCheck?.let { checkData ->
            totalLayout.visibility = View.VISIBLE
            subTotalLayout.visibility = View.VISIBLE
            taxLayout.visibility = View.VISIBLE
            subtotalValueView.text = Utils.formatBillPrice(checkData.subtotalAmount.toDouble())

            // Taxes that are null or an empty list both hide the tax container.
            checkData.tableCheckTaxes?.let {
                if (it.isNotEmpty()) {
                    taxLayout.visibility = View.VISIBLE
                    // Old rows are removed first, so repeated setViewState calls do not stack
                    // duplicate tax lines.
                    taxLayout.removeAllViews()
                    for (tax in it) {
                        // This is inflated without a parent and then added. The local name hides
                        // the field, which is why the container is reached through this.taxLayout.
                        val taxLayout = LayoutInflater.from(context).inflate(R.layout.list_item_tax, null, false)
                        taxLayout.findViewById<TextView>(R.id.tax_name).text = tax.taxName
                        taxLayout.findViewById<TextView>(R.id.tax_value).text = Utils.formatBillPrice(tax.amount.toDouble())
                        this.taxLayout.addView(taxLayout)
                    }
                } else {
                    taxLayout.visibility = View.GONE
                }
            } ?: run { taxLayout.visibility = View.GONE }

            totalView.text = Utils.formatBillPrice(checkData.totalAmount.toDouble())

            // The !! throws if hasDiscount() returns true while discount is null.
            if (checkData.hasDiscount()) {
                val promoDiscount = checkData.discount!!
                promoDescriptionLayout.visibility = View.VISIBLE
                discountDescription.text = promoDiscount.description
                discountValue.text = Utils.formatBillPrice(promoDiscount.value.toDouble())
            } else {
                promoDescriptionLayout.visibility = View.GONE
            }
        } ?: run {
            totalLayout.visibility = View.GONE
            subTotalLayout.visibility = View.GONE
            taxLayout.visibility = View.GONE
            promoDescriptionLayout.visibility = View.GONE
        }
    }

    /**
     * Only ever makes the row visible, so once shown it stays shown. For example, 120 displays as
     * "120 pts".
     */
    fun setPointsEarned(value: Int) {
        pointsLayout.visibility = View.VISIBLE
        pointsValueView.text = "$value pts"
    }

    /**
     * Also called by setViewState whenever pointsRedeemed is non-zero.
     */
    fun setPointsRedeemed(value: Int) {
        pointsRedeemedLayout.visibility = View.VISIBLE
        pointsRedeemedValueView.text = "$value pts"
    }

    fun setPromoCodeLayoutVisibility(isVisible: Boolean) {
        promoCodeLayout.visibility = if (isVisible) VISIBLE else GONE
    }

    /**
     * Has no visible effect until the next setViewState passes the flag to the adapter.
     */
    fun setIsShowActionsOnItems(isShow: Boolean) {
        this.isShowActions = isShow
    }

    fun hideKeyboardOnPromoCodeView() {
        Utils.hideKeyboard(promoCodeEditView)
    }

    /**
     * Unlike the clear icon, this empties the field without calling onApplyPromoCode.
     */
    fun clearPromocode() {
        promoCodeEditView.setText(null)
    }
}
