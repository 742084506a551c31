/*
 * View with one tip input and a done button. Clicking the button hides the keyboard for the input.
 * The tip is read back as an Int, with -1 meaning the text is not a number. renderViewState writes
 * a DefaultTipViewState amount into the input, and a negative amount clears it.
 */
package com.lorlalin.core.features.setup_customer.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.lorlalin.core.R
import com.lorlalin.core.utils.Utils

class DefaultTipView: ConstraintLayout {
    private lateinit var tipEdit: EditText
    private lateinit var btnDone: TextView

    private var actionListener: ActionListener? = null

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

    private fun initView(context: Context) {
        val view = LayoutInflater.from(context).inflate(R.layout.view_default_tip, this, true)
        tipEdit = view.findViewById(R.id.tip_input)
        btnDone = view.findViewById(R.id.btn_done)
        btnDone.setOnClickListener {
            Utils.hideKeyboard(tipEdit)
            actionListener?.onBtnDoneClick()
        }
    }

    // Returns -1 when the input is not a valid number
    fun getTipAmount(): Int {
        try {
            // toInt throws on empty text, non-digits, decimals or values outside the Int range.
            // For example, "15" gives 15, while "" and "12.5" give -1. A typed "-1" cannot be told
            // apart from invalid input.
            return tipEdit.text.toString().toInt()
        } catch (e: Exception) {}
        return -1
    }

    fun setTipAmount(tipAmount: String) {
        tipEdit.setText(tipAmount)
    }

    fun setMinTipAmount(minTipAmount: Int) {
        // The hint is the label string, a space, the minimum and " %". For a minimum of 10, that
        // is the label followed by " 10 %".
        tipEdit.hint = resources.getString(R.string.mgn_label_enter_amount_over_10) + " $minTipAmount" + " %"
    }

    fun renderViewState(viewState: DefaultTipViewState) {
        // Negative amounts clear the input, so the -1 from getTipAmount comes back as an empty
        // field. Zero, which is also the default in the state class, is shown as "0".
        if (viewState.tipAmount >= 0) {
            tipEdit.setText(viewState.tipAmount.toString())
        } else {
            tipEdit.setText(null)
        }
    }

    interface ActionListener {
        fun onBtnDoneClick()
    }

    data class DefaultTipViewState(
        val tipAmount: Int = 0
    )
}
