/*
 * A compound view for choosing a tip and showing the bill total plus tip. All three constructors
 * run initView, which inflates the layout and routes the change button, the default-tip checkbox
 * and the tip selector to an optional ActionListener. renderView pushes an AddTipViewState into
 * the widgets and opens or collapses the change-tip panel. tipAmount holds the latest value from
 * the selector or from setTipAmount.
 */
package com.lorlalin.core.features.pay_check.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import androidx.constraintlayout.widget.ConstraintLayout
import com.lorlalin.core.R
import com.lorlalin.core.utils.Utils
import com.lorlalin.core.utils.ui.widgets.TextView

class AddTipView : ConstraintLayout {


  constructor(context: Context) : super(context) {
    initView(context)
  }

  constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
    initView(context)
  }

  constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int
  ) : super(context, attrs, defStyleAttr) {
    initView(context)
  }

  private lateinit var changeTipLayout: View
  private lateinit var showChangeTipBtn: TextView
  private lateinit var tipErrorView: TextView
  private lateinit var totalTipAmountView: TextView
  private lateinit var selectTipView: SelectTipView
  private lateinit var isAlwaysUseSelectedTipsCheckbox: CheckBox
  /**
   * A value of -1 means no tip is set, and getTipAmount returns -1 until the selector or
   * setTipAmount supplies a value.
   */
  private var tipAmount = -1

  private var actionListener: ActionListener? = null

  interface ActionListener {
    fun onBtnChangeTipClicked()
    fun onCheckBoxTipByDefaultSelect(isSelected: Boolean)
    fun onTipsAmountChanged(tipsAmount: Int)
  }

  fun setActionListener(actionListener: ActionListener) {
    this.actionListener = actionListener
  }

  data class AddTipViewState(
    val tipAmount: Int = -1,
    val totalPlusTipAmount: Double = 0.0,
    val isByDefault: Boolean = false,
    val isTipNotSetup: Boolean = false,

    val tipValues: TipsValues? = TipsValues(),
    val isVisible: Boolean = true

  ) {
    data class TipsValues(
      val value1: Int = 0,
      val value2: Int = 10,
      val value3: Int = 15
    )
  }

  private fun initView(context: Context) {
    val view = LayoutInflater.from(context).inflate(R.layout.view_add_tip_view, this, true)

    selectTipView = view.findViewById(R.id.select_tip_view)
    changeTipLayout = view.findViewById(R.id.change_tip_layout)
    totalTipAmountView = view.findViewById(R.id.total_tip_value)

    // A click only notifies the listener; the panel opens through renderView when isTipNotSetup is
    // true.
    showChangeTipBtn = view.findViewById<TextView>(R.id.change_label).apply {
      setOnClickListener {
        actionListener?.onBtnChangeTipClicked()
      }
    }

    tipErrorView = view.findViewById(R.id.select_tip_error)

    isAlwaysUseSelectedTipsCheckbox =
      view.findViewById<CheckBox>(R.id.add_tip_use_by_default_checkbox).apply {
        setOnCheckedChangeListener { _, isChecked ->
          actionListener?.onCheckBoxTipByDefaultSelect(isChecked)
        }
      }

    selectTipView.setActionListenr(object : SelectTipView.ActionListener {
      // A new choice clears any shown error, records the amount, then forwards it, so getTipAmount
      // matches what the listener receives.
      override fun onTipValueChanged(value: Int) {
        hideTipNotSetError()
        tipAmount = value

        // Pass back
        actionListener?.onTipsAmountChanged(value)
      }
    })
  }

  private fun showChangeTipView() {
    changeTipLayout.visibility = View.VISIBLE
    showChangeTipBtn.text = resources.getString(R.string.title_change)
    showChangeTipBtn.visibility = View.GONE
    // Uses the same options as the TipsValues defaults, but sets no minimum.
    selectTipView.setValues(0, 10, 15)
  }

  private fun showChangeTipView(value1: Int, value2: Int, value3: Int) {
    changeTipLayout.visibility = View.VISIBLE
    showChangeTipBtn.text = resources.getString(R.string.title_change)
    showChangeTipBtn.visibility = View.GONE
    selectTipView.setValues(value1, value2, value3)
  }


  private fun hideChangeTipView() {
    changeTipLayout.visibility = View.GONE
    showChangeTipBtn.text = resources.getString(R.string.title_change)
    showChangeTipBtn.visibility = View.VISIBLE
  }

  fun showTipNotSetError() {
    tipErrorView.visibility = VISIBLE
  }

  fun hideTipNotSetError() {
    // INVISIBLE keeps the error's layout space, unlike GONE.
    tipErrorView.visibility = INVISIBLE
  }

  fun setTipAmount(tipAmount: Int) {
    // Negative amounts, including the -1 default of AddTipViewState, are ignored, so the current
    // selection and tipAmount stay unchanged.
    if (tipAmount < 0)
      return

    this.tipAmount = tipAmount

    val label = resources.getString(R.string.label_tip)
    selectTipView.setSelectedValue(label, tipAmount)
  }

  private fun setMinTipAmount(minTipAmount: Int) {
    selectTipView.setMinTipAmount(minTipAmount)
  }

  fun setTotalPlusTipAmount(amount: Double) {
    totalTipAmountView.text = Utils.formatBillPrice(amount)
  }

  fun getTipAmount(): Int {
    return tipAmount
  }

  fun renderView(viewState: AddTipViewState?) {


    // A null state leaves the view as it is.
    viewState?.let { state ->
      setTipAmount(state.tipAmount)
      setTotalPlusTipAmount(state.totalPlusTipAmount)
      // Assigning isChecked fires the listener set in initView when the value differs, so
      // rendering can call onCheckBoxTipByDefaultSelect.
      isAlwaysUseSelectedTipsCheckbox.isChecked = state.isByDefault

      // For example, TipsValues(5, 10, 20) sets a minimum of 5 and offers 5, 10 and 20. With null
      // tipValues the panel shows 0, 10 and 15.
      if (state.isTipNotSetup) {
        state.tipValues?.let {
          setMinTipAmount(it.value1)
          showChangeTipView(it.value1, it.value2, it.value3)
        }
          ?: run {
            showChangeTipView()
          }
      } else {
        // Collapses the panel and shows the change button again.
        hideChangeTipView()
      }
    }
  }
}
