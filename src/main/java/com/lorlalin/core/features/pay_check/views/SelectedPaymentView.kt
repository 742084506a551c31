/*
 * Shows which payment method is selected, inflating view_selected_payment into itself when it is
 * constructed. showPaymentType chooses between a card panel and a Google Pay panel: it hides both
 * panels, then reveals one. A tap on the change-payment label is passed to the listener together
 * with shownPaymentType.
 */
package com.lorlalin.core.features.pay_check.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.lorlalin.core.R
import com.lorlalin.core.core.api.model.Restaurant
import com.lorlalin.core.core.api.model.Restaurant.PaymentType
import com.lorlalin.core.features.setup_customer.views.SetupPaymentMethodView.CreditCardData
import com.lorlalin.core.utils.Utils

class SelectedPaymentView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

  interface ActionListener {
    fun onChangePayment(currentPaymentType: PaymentType)
  }

  private lateinit var selectedCreditCardIcon: ImageView
  private lateinit var selectedCreditCardType: TextView
  private lateinit var selectedCreditCardNumber: TextView
  private lateinit var selectedCreditCardLayout: View
  private lateinit var selectedGooglePayLayout: View

  private var actionListener: ActionListener? = null
  /**
   * This value goes to onChangePayment on each tap of the change-payment label.
   */
  private var shownPaymentType: PaymentType = PaymentType.Unknown

  init {
    initView(context)
  }

  private fun initView(context: Context) {
    // With attachToRoot true, the layout is inflated directly into this FrameLayout, and the
    // returned root is this view, so the lookups below search its children.
    val view = LayoutInflater.from(context).inflate(R.layout.view_selected_payment, this, true)

    selectedCreditCardLayout = view.findViewById(R.id.selected_credit_card_layout)
    selectedCreditCardType = view.findViewById(R.id.selected_credit_card_type)
    selectedCreditCardIcon = view.findViewById(R.id.selected_credit_card_icon)
    selectedCreditCardNumber = view.findViewById(R.id.selected_credit_card_number)
    // The listener field is read at click time, so setActionListener can be called after
    // construction.
    view.findViewById<View>(R.id.change_payment_label).setOnClickListener {
      actionListener?.onChangePayment(shownPaymentType)
    }

    selectedGooglePayLayout = view.findViewById(R.id.selected_google_pay_layout)
  }

  fun setActionListener(actionListener: ActionListener) {
    this.actionListener = actionListener
  }

  /**
   * Credit and CreditCard both show the card panel. GooglePay and every other type, including
   * Unknown, show the Google Pay panel.
   */
  fun showPaymentType(paymentType: PaymentType, cardData: CreditCardData?) {
    when (paymentType) {
      Restaurant.PaymentType.GooglePay -> showGooglePay()
      Restaurant.PaymentType.Credit,
      Restaurant.PaymentType.CreditCard,
      -> showCreditCard(cardData)
      else -> showGooglePay()
    }
  }

  private fun showCreditCard(cardData: CreditCardData?) {
    // When cardData is null nothing changes, so whichever panel was visible before stays visible.
    cardData?.let {
      hidePayments()
      selectedCreditCardLayout.visibility = View.VISIBLE
      selectedCreditCardType.text = cardData.cardType
      selectedCreditCardNumber.text = cardData.cardNumber
      // The icon comes from Utils.getCardTypeIcon, keyed by the same cardType string that is shown
      // as text.
      selectedCreditCardIcon.setImageResource(Utils.getCardTypeIcon(cardData.cardType))
    }
  }

  private fun showGooglePay() {
    hidePayments()
    selectedGooglePayLayout.visibility = View.VISIBLE
  }

  /**
   * Hiding both panels first leaves exactly one visible after each show call that goes through.
   */
  private fun hidePayments() {
    selectedCreditCardLayout.visibility = View.GONE
    selectedGooglePayLayout.visibility = View.GONE
  }
}
