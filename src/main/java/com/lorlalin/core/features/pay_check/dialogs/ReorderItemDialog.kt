/*
 * Shows one order item in a dialog: the first image of its menu item, and a row for the item
 * followed by rows for up to two levels of nested options, with Reorder and Cancel buttons.
 * getInstance stores the item in the fragment arguments, and onCreateView reads it back to build
 * the view. Pressing Reorder dismisses the dialog and then passes the item to the parent fragment,
 * but only if that fragment implements ActionListener.
 */
package com.lorlalin.core.features.pay_check.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.lorlalin.core.R
import com.lorlalin.core.core.api.model.OrderMenuItem
import com.lorlalin.core.utils.ImageUtils
import com.lorlalin.core.utils.Utils

class ReorderItemDialog : DialogFragment() {

    /**
     * Only parentFragment is checked for this callback; a host activity that implements it is not
     * notified.
     */
    interface ActionListener {
        fun onReorderItem(orderMenuItem: OrderMenuItem)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The safe calls mean nothing is requested if the dialog or its window is null at this
        // point.
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        val layoutResId = R.layout.dialog_reorder_item
        val view = inflater.inflate(layoutResId, container, false)
        // If getInstance was not used and no item is found, nothing is shown and the Reorder
        // button gets no listener, so only Cancel responds.
        val orderMenuItem: OrderMenuItem? = arguments?.getParcelable(EXTRA_ORDER_ITEM)
        if (orderMenuItem != null) {
            showOrderMenuItem(view, orderMenuItem)
            view.findViewById<Button>(R.id.dialog_reorder_item_btn_reorder)
                .setOnClickListener {
                    // The dialog is dismissed before the listener is called, so the parent handles
                    // the reorder after closing has been requested.
                    dismiss()
                    if (parentFragment is ActionListener) {
                        (parentFragment as ActionListener).onReorderItem(orderMenuItem)
                    }
                }
        }
        view.findViewById<Button>(R.id.dialog_reorder_item_btn_cancel)
            .setOnClickListener { dismiss() }
        return view
    }

    private fun showOrderMenuItem(view: View, orderMenuItem: OrderMenuItem) {
        // menuItem image
        val menuItem = orderMenuItem.menuItem
        if (menuItem != null && menuItem.digitalAssets != null) {
            // Only the first asset is used; an empty list leaves the image view untouched.
            val digitalAsset = menuItem.digitalAssets!!.firstOrNull()
            if (digitalAsset != null) {
                ImageUtils.showImageUrl(
                    ImageUtils.getImageD2XFullPath(context, digitalAsset),
                    view.findViewById(R.id.dialog_reorder_item_image)
                )
            }
        }

        // options
        val orderItemOptionsLayout = view.findViewById<LinearLayout>(R.id.dialog_reorder_item_options_layout).also {it.removeAllViews()}
        // Rows are added depth-first: the item itself, then each level-1 option followed by its
        // own children. Options A (children a1, a2) and B give the rows item, A, a1, a2, B. Deeper
        // levels are not shown.
        addOption(orderItemOptionsLayout, orderMenuItem)
        if (orderMenuItem.getOptions() != null && orderMenuItem.getOptions().isNotEmpty()) {
            val level1Options = orderMenuItem.getOptions()
            for (level1Option in level1Options) {
                addOption(orderItemOptionsLayout, level1Option)
                if (level1Option.getOptions() != null && level1Option.getOptions()
                        .isNotEmpty()
                ) {
                    val level2Options = level1Option.getOptions()
                    for (level2Option in level2Options) {
                        addOption(orderItemOptionsLayout, level2Option)
                    }
                }
            }
        }
    }

    private fun addOption(parentView: ViewGroup?, option: OrderMenuItem) {
        val optionView = LayoutInflater.from(context)
            .inflate(R.layout.list_item_reorder_option, parentView, false)
        val reorderItemCount = optionView.findViewById<TextView>(R.id.reorder_item_count)
        val reorderItemName = optionView.findViewById<TextView>(R.id.reorder_item_name)
        val reorderItemPrice = optionView.findViewById<TextView>(R.id.reorder_item_price)
        reorderItemName.text = option.formattedName
        // The count appears only for quantities above 1, so a quantity of 1 or 0 hides it.
        if (option.getOrderItemQuantity() > 1) {
            reorderItemCount.visibility = View.VISIBLE
            reorderItemCount.text = option.getOrderItemQuantity().toString()
        } else {
            reorderItemCount.visibility = View.GONE
        }
        val price = Utils.getPriceValue(option)
        // An exact zero price hides the price view; any other value, including a negative one, is
        // formatted and shown.
        if (price == 0.0f) {
            reorderItemPrice.visibility = View.GONE
        } else {
            reorderItemPrice.visibility = View.VISIBLE
            reorderItemPrice.text = Utils.formatBillPrice(price.toDouble())
        }
        // With a null parent, the row is inflated but never attached.
        parentView?.addView(optionView)
    }

    companion object {
        const val TAG: String = "ReorderItemDialog Tag"
        const val EXTRA_ORDER_ITEM = "EXTRA_ORDER_ITEM"

        /**
         * The item travels as a Parcelable in the arguments bundle, so it stays available when the
         * fragment is recreated from its arguments.
         */
        fun getInstance(orderMenuItem: OrderMenuItem): ReorderItemDialog {
            val numberKeypadDialog = ReorderItemDialog()
            val bundle = Bundle().apply {
                putParcelable(EXTRA_ORDER_ITEM, orderMenuItem)
            }
            numberKeypadDialog.arguments = bundle

            return numberKeypadDialog
        }
    }
}
