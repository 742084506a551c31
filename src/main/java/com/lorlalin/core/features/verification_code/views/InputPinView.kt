/*
 * Builds a row of up to four single-digit boxes and an error message from a layout resource, and
 * joins the boxes into one PIN string. One shared TextWatcher on every box hides the error and
 * moves focus forward after each entry, closing the keyboard after the last box. The pinLength
 * field is either 3 or 4. It decides whether the fourth box is shown, checked, read and filled, so
 * call setPinLength before setPin or getPin for a three-digit code. Digits are masked with
 * asterisks from construction until showPinDigits is called.
 */
package com.lorlalin.core.features.verification_code.views

import android.content.Context
import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.lorlalin.core.R
import com.lorlalin.core.utils.Utils

class InputPinView : ConstraintLayout {
    /**
     * Only 3 or 4, since setPinLength rejects any other value. Defaults to four boxes.
     */
    private var pinLength = 4

    private lateinit var pin1View: TextView
    private lateinit var pin2View: TextView
    private lateinit var pin3View: TextView
    private lateinit var pin4View: TextView
    private lateinit var errorMsgView: TextView

    // Moves focus to the next digit once one is entered and hides the keyboard after the last one
    private val pinWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            // Any edit, even clearing a box, hides an error shown earlier.
            hideError()

            // Deleting a digit leaves the box empty, so focus stays where it is instead of moving
            // forward.
            if (!TextUtils.isEmpty(s)){
                if(pin1View.hasFocus()){
                    pin2View.requestFocus()
                }else if (pin2View.hasFocus()){
                    pin3View.requestFocus()
                }else if (pin3View.hasFocus()){
                    // In three-digit mode the third box is the last one, so the keyboard closes
                    // instead of focus moving on.
                    if(pinLength == 4) {
                        pin4View.requestFocus()
                    }else{
                        Utils.hideKeyboard(pin4View)
                    }
                }else if (pin4View.hasFocus()){
                    Utils.hideKeyboard(pin4View)
                }
            }
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        }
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

    private fun initView(context: Context){
        // With attachToRoot true the layout's children are added to this view, so the lookups
        // below search this view's own children.
        val view: View = LayoutInflater.from(context).inflate(R.layout.view_input_pin, this, true)
        pin1View = view.findViewById(R.id.pin1)
        pin2View = view.findViewById(R.id.pin2)
        pin3View = view.findViewById(R.id.pin3)
        pin4View = view.findViewById(R.id.pin4)
        errorMsgView = view.findViewById(R.id.error_msg)

        pin1View.addTextChangedListener(pinWatcher)
        pin2View.addTextChangedListener(pinWatcher)
        pin3View.addTextChangedListener(pinWatcher)
        pin4View.addTextChangedListener(pinWatcher)

        // Digits start masked and stay that way until showPinDigits is called.
        hidePinDigits()
    }

    fun getPin(): String? {
        // Returns null if any required box is empty. Otherwise the box texts are joined in order,
        // so "1","2","3","4" gives "1234".
        if (!isPinValid()) return null
        val builder = StringBuilder()
        builder.append(pin1View.text)
        builder.append(pin2View.text)
        builder.append(pin3View.text)
        // For three-digit codes the fourth box is left out, even if it still holds text.
        if(pinLength == 4) builder.append(pin4View.text)

        return builder.toString()
    }

    fun isPinValid(): Boolean {
        return if(pinLength == 4){
            !TextUtils.isEmpty(pin1View.text) && !TextUtils.isEmpty(pin2View.text) && !TextUtils.isEmpty(pin3View.text) && !TextUtils.isEmpty(pin4View.text)
        }else{
            !TextUtils.isEmpty(pin1View.text) && !TextUtils.isEmpty(pin2View.text) && !TextUtils.isEmpty(pin3View.text)
        }
    }

    fun setPin(pin: String?) {
        // Accepts only a string of exactly pinLength digits. For example "123" with pinLength 4,
        // or "12a4", returns without touching the boxes.
        if (TextUtils.isEmpty(pin) || pin?.length != pinLength || !TextUtils.isDigitsOnly(pin)) return

        // Each assignment fires the watcher, which hides the error.
        pin1View.text = pin?.get(0).toString()
        pin2View.text = pin?.get(1).toString()
        pin3View.text = pin?.get(2).toString()
        if(pinLength == 4) pin4View.text = pin?.get(3).toString()
    }

    fun showError(){
        errorMsgView.visibility = View.VISIBLE
    }

    fun hideError(){
        errorMsgView.visibility = View.GONE
    }

    fun showPinDigits(){
        // A null transformation shows the raw digits. The numeric input type set earlier is kept.
        pin1View.transformationMethod = null
        pin2View.transformationMethod = null
        pin3View.transformationMethod = null
        pin4View.transformationMethod = null
    }

    fun hidePinDigits(){
        // Each box gets its own masking instance along with a plain numeric input type.
        pin1View.inputType = InputType.TYPE_CLASS_NUMBER
        pin1View.transformationMethod = PasswordAsteriskTransformationMethod()

        pin2View.inputType = InputType.TYPE_CLASS_NUMBER
        pin2View.transformationMethod = PasswordAsteriskTransformationMethod()

        pin3View.inputType = InputType.TYPE_CLASS_NUMBER
        pin3View.transformationMethod = PasswordAsteriskTransformationMethod()

        pin4View.inputType = InputType.TYPE_CLASS_NUMBER
        pin4View.transformationMethod = PasswordAsteriskTransformationMethod()
    }

    fun setEditableMode(isEditable: Boolean) {
        // Disabled boxes take no typing, but getPin can still read them.
        pin1View.isEnabled = isEditable
        pin2View.isEnabled = isEditable
        pin3View.isEnabled = isEditable
        pin4View.isEnabled = isEditable
    }

    fun setPinLength(length:Int){
        // Any other length is ignored and the current mode is kept.
        if(length != 3 && length != 4) return

        pinLength = length

        if(pinLength == 3){
            // GONE instead of INVISIBLE removes the box from layout, so it takes no space.
            pin4View.visibility = View.GONE
        }else{
            pin4View.visibility = View.VISIBLE
        }
    }

    fun clearPin(){
        // Each clear fires the watcher, which hides the error. Focus does not move because the
        // text is empty.
        pin1View.text = ""
        pin2View.text = ""
        pin3View.text = ""
        pin4View.text = ""
    }

    fun requestFocusOnFirstInput(){
        pin1View.requestFocus()
    }
}
