/*
 * Lists a customer's gift cards in a RecyclerView, using ListAdapter with CutomerCardDiffCallback
 * to compute item changes. The adapter holds the click and reload callbacks and three display
 * settings, and passes all of them to ViewHolder.bind for every row it binds. Assigning
 * defaultPayment or needReload rebinds every visible row. Assigning selectedCard does not, so the
 * new value shows only after the next rebind. bind sets each row's balance text, check mark and
 * reload button.
 */
package com.lorlalin.core.features.payment.adapter

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.lorlalin.core.R
import com.lorlalin.core.core.api.model.CustomerCard
import com.lorlalin.core.core.extension.inflate
import com.lorlalin.core.core.extension.invisible
import com.lorlalin.core.core.extension.visible
import com.lorlalin.core.utils.Utils
import kotlinx.android.synthetic.main.list_item_gift_card.view.*
import kotlin.properties.Delegates

class GiftCardAdapter :
    ListAdapter<CustomerCard, GiftCardAdapter.ViewHolder>(CutomerCardDiffCallback()) {
    var clickListener: ((CustomerCard) -> Unit) = {}
    var reloadListener: ((CustomerCard) -> Unit) = {}
    /**
     * The observable delegate calls notifyDataSetChanged on every assignment, even when the new
     * value equals the old one.
     */
    var defaultPayment: Boolean by Delegates.observable(false) { _, _, _ ->
        notifyDataSetChanged()
    }

    /**
     * Compared with each card's cardId; a row shows check_on only when defaultPayment is also
     * true.
     */
    var selectedCard = ""
    var needReload: Boolean by Delegates.observable(true) { _, _, _ ->
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(parent.inflate(R.layout.list_item_gift_card))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getItem(position)
        holder.bind(
            item,
            defaultPayment,
            selectedCard,
            clickListener,
            reloadListener,
            needReload
        )
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(
            card: CustomerCard,
            defaultPayment: Boolean,
            selectedCard: String,
            clickListener: ((CustomerCard) -> Unit),
            reloadListener: ((CustomerCard) -> Unit),
            needReload: Boolean
        ) {
            with(itemView) {
                with(context) {
                    val showAmount =
                        card.paymentCardProgram?.isIncliningProcessingMode() != true
                    if (showAmount) {
                        // The text is the formatted dollar balance, then "(" joined to the as-of
                        // string filled with the last balance update time, then ")".
                        cardAmount.text =
                            getString(
                                R.string.lbl_dollar_of,
                                Utils.formatPrice(card.paymentCardBalance.totalAmount, true).toString()
                            ) +
                                String.format(
                                    "(" + getString(R.string.reload_activity_as_of),
                                    Utils.getLastCardBalanceUpdateTime(context)
                                ) + ")"
                        cardAmount.visible()
                    } else {
                        cardAmount.invisible()
                    }
                    cardName.text = card.paymentCardProgram.programName
                    cardNumber.text = card.number
                    cardChecked.setImageResource(if (defaultPayment && selectedCard == card.cardId) R.drawable.check_on else R.drawable.check_off)
                    setOnClickListener {
                        clickListener.invoke(card)
                    }
                    //hide reload button
                    var hideReload = true
                    if (card.paymentCardProgram?.paymentCardActions != null) {
                        reloadCard.visibility = View.GONE
                        if (card.isReloadAvailable()) {
                            //card can be reloaded
                            hideReload = false
                            reloadCard.visibility = View.VISIBLE
                        }

                    }
                    // needReload false hides the button even when a reload is available. For
                    // example, with actions present and reload available, true gives a visible
                    // button with a listener, while false gives GONE.
                    if (!needReload || hideReload) {
                        reloadCard.visibility = View.GONE
                    } else {
                        reloadCard.setOnClickListener {
                            reloadListener(card)
                        }
                    }
                }

            }
        }
    }
}
