/*
 * Renders an option cell in one of two layouts, chosen by the kiosk_mode boolean resource, from
 * the node held by the base class. Inflating view_cell_item_details in init must happen before any
 * render, since both render paths look up its children by id. Taps on the plus button or the card
 * run a private handler that flashes the sold-out indicator and then calls the add callback. Minus
 * taps go straight to the remove callback.
 */
package com.lorlalin.core.features.options.list.adapter

import android.content.Context
import android.os.Handler
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.lorlalin.core.R
import com.lorlalin.core.features.data.ItemNode
import com.lorlalin.core.features.data.ItemView
import com.lorlalin.core.features.data.Level
import com.lorlalin.core.utils.ui.widgets.TextView

open class CellViewImpl
@JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : CellView.BaseCellViewImpl(context, attrs, defStyleAttr) {

    companion object {
        val emptyNode = ItemNode(ItemView(Level.Item, "", 0))
    }

    init {

        LayoutInflater.from(context).inflate(R.layout.view_cell_item_details, this, true)

        // With a View argument these calls resolve to the private handler below, not to the
        // CellView method that registers a callback.
        findViewById<RelativeLayout>(R.id.plus)?.setOnClickListener { view -> onPlusOrItemClick(view) }
        findViewById<ConstraintLayout>(R.id.card_container)?.setOnClickListener { view -> onPlusOrItemClick(view) }
        findViewById<RelativeLayout>(R.id.minus)?.setOnClickListener { view ->
            onRemoveOptionActionListener(view)
        }
    }

    override fun render() {
        if (isKiosk) {
            renderForKiosk()
        } else {
            renderForSingleList()
        }

    }

    private fun renderForKiosk() {
        val value = item.value

        findViewById<TextView>(R.id.name).text = value.name

        if (value.amount != 0.0) {
            findViewById<TextView>(R.id.price).visibility = View.VISIBLE
            findViewById<TextView>(R.id.price).text = value.amountView
        } else {
            findViewById<TextView>(R.id.price).visibility = View.GONE
        }

        // Single-selection cells hide both quantity buttons; otherwise the buttons are shown when
        // the parent explicitly turns single selection off.
        if (isSingleSelection()) {
            findViewById<RelativeLayout>(R.id.plus).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.minus).visibility = View.GONE
        } else {
            if (item.parent?.value?.singleSelection == false) {
                findViewById<RelativeLayout>(R.id.plus).visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.minus).visibility = View.VISIBLE
            }
        }

        // Selected cells get the accent background and others get white, so in kiosk mode the card
        // colour shows selection.
        findViewById<CardView>(R.id.card).setCardBackgroundColor(ContextCompat.getColor(context, if (value.selected) R.color.mgn_accent else android.R.color.white))

        // Quantity text appears only for multi-selection cells with a nonzero count and carries a
        // trailing space, so 2 becomes "2 ".
        findViewById<TextView>(R.id.quantity).text = if(isSingleSelection() || item.value.quantitySelected == 0) "" else item.value.quantitySelected.toString() + " "
    }

    private fun renderForSingleList() {
        val value = item.value
        // Buttons are hidden first so a reused cell does not keep the visibility of its previous
        // node; the branches below re-show only what applies.
        findViewById<RelativeLayout>(R.id.minus).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.plus).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.check).visibility = View.GONE

        if (value.selected) {

            findViewById<TextView>(R.id.name).text = value.name + " (x " + item.value.quantitySelected + ") "
            if (item.parent?.value?.singleSelection == true
                    || isSingleSelection() || value.toggle) {
                findViewById<RelativeLayout>(R.id.check).visibility = View.VISIBLE
                // Price-level nodes set the minus slot to invisible rather than gone, so the
                // layout keeps its space.
                findViewById<RelativeLayout>(R.id.minus).visibility = if (value.level == Level.Price) View.INVISIBLE else View.VISIBLE
            } else {
                findViewById<RelativeLayout>(R.id.plus).visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.minus).visibility = View.VISIBLE
            }
        } else {
            findViewById<TextView>(R.id.name).text = "" + value.name
        }

        val amount = value.amount
        // A calories value of -1 yields no text; 120 yields "(120 " followed by the cals string
        // and a closing parenthesis.
        val calories = if (value.calories != -1) "(" + value.calories + " " + resources.getString(R.string.cals) + ")" else ""
        if (amount != 0.0) {
            findViewById<TextView>(R.id.price).text = value.amountView + " " + calories
            findViewById<TextView>(R.id.price).visibility = View.VISIBLE
        } else {
            if (calories !="") {
                findViewById<TextView>(R.id.price).text = calories
                findViewById<TextView>(R.id.price).visibility = View.VISIBLE
            }
            else {
                findViewById<TextView>(R.id.price).visibility = View.GONE
            }
        }

        // Sold-out state overrides the price visibility set above, hiding the price whenever the
        // sold-out layout shows.
        if (value.isSoldOut) {
            findViewById<LinearLayout>(R.id.layout_sold_out).visibility = View.VISIBLE
            findViewById<TextView>(R.id.price).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.layout_sold_out).visibility = View.GONE
        }
    }

    private fun onPlusOrItemClick(view: View) {
        // Briefly highlights the sold-out indicator in red before restoring it
        findViewById<LinearLayout>(R.id.layout_sold_out)?.let {
            // The red flash runs only while the sold-out layout is visible; the add callback below
            // is called either way.
            if (it.visibility == View.VISIBLE) {

                val icon = it.findViewById<ImageView>(R.id.ic_sold_out_clock)
                val title = it.findViewById<android.widget.TextView>(R.id.sold_out_title)

                icon?.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_clock_red))
                title?.setTextColor(ContextCompat.getColor(context, R.color.red))

                // After 1000 ms the captured icon and title return to their gray drawable and
                // colour.
                Handler().postDelayed({
                    icon?.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_clock_gray))

                    title?.setTextColor(ContextCompat.getColor(context, R.color.gray))

                }, 1000)

            }
        }
        onAddOptionActionListener(view)
    }

}
