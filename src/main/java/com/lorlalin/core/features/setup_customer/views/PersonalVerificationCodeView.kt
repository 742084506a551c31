/*
 * A compound pin-entry widget that inflates its layout into itself and switches between an
 * editable pin and a locked, masked state. setPin picks the mode. The marker value "ENCRYPTED"
 * locks the InputPinView, hides its digits and shows the forgot-pin link. Any other value makes
 * the view editable and shows the note instead. getPin then returns the marker rather than the
 * masked digits, so callers can tell a stored pin from a typed one. Clicks on the forgot link
 * reach the listener given to setActionListener, if one is set.
 */
package com.lorlalin.core.features.setup_customer.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.lorlalin.core.R
import com.lorlalin.core.features.verification_code.views.InputPinView
import com.lorlalin.core.utils.ui.widgets.TextView

class PersonalVerificationCodeView : ConstraintLayout {

    private var actionListener: ActionListener? = null
    private lateinit var inputPinView: InputPinView
    private lateinit var forgotPinBtn: TextView
    private lateinit var pinNote: TextView

    /**
     * Last value passed to setPin. While it is null, getPin reads whatever is typed in the pin
     * view.
     */
    private var pinCode: String? = null

    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(context)
    }

    /**
     * Every constructor calls this. Passing this with true attaches the layout to this view, so
     * findViewById searches its children. The lateinit fields are set here and must exist before
     * any setPin call.
     */
    private fun initView(context: Context) {
        val view = LayoutInflater.from(context).inflate(R.layout.view_personal_verification_code, this, true)
        inputPinView = view.findViewById(R.id.input_pin_view)
        pinNote = view.findViewById(R.id.pin_note)
        forgotPinBtn = view.findViewById(R.id.forgot_pin_code_label)

        forgotPinBtn.setOnClickListener {
            actionListener?.onForgotPinCode()
        }
    }

    fun setActionListener(listener: ActionListener) {
        actionListener = listener
    }

    fun getPin(): String? {
        // In the locked state the pin view holds the filler "0000", so returning the marker keeps
        // that filler from reaching callers.
        if (pinCode == "ENCRYPTED") {
            return "ENCRYPTED"
        }
        return inputPinView.getPin()
    }

    fun setPin(pin: String?) {
        pinCode = pin

        if (pinCode == "ENCRYPTED") {
            inputPinView.setPin("0000")
            inputPinView.setEditableMode(false)
            inputPinView.hidePinDigits()
            forgotPinBtn.visibility = VISIBLE
            pinNote.visibility = GONE
        } else {
            inputPinView.setPin(pin)
            inputPinView.setEditableMode(true)
            inputPinView.showPinDigits()
            forgotPinBtn.visibility = GONE
            pinNote.visibility = VISIBLE
        }
    }

    fun showError() {
        inputPinView.showError()
    }

    fun hideError() {
        inputPinView.hideError()
    }

    /**
     * A null state leaves the view unchanged. A state whose pinCode is null still calls setPin and
     * switches the view to editable mode.
     */
    fun renderViewState(viewState: PersonalVerificationCodeViewState?) {
        viewState?.let {
            setPin(it.pinCode)
        }
    }

    interface ActionListener {
        fun onForgotPinCode()
    }

    data class PersonalVerificationCodeViewState(
        val pinCode: String? = null
    )
}
