/*
 * A tip picker that slides between three panels: a summary showing the chosen percentage, a row of
 * three preset percentages with an "other" label, and a free-entry field. Tapping the summary
 * brings in the presets. Tapping a preset reads its tag into selectedValue, slides the summary
 * back and notifies the listener. "Other" opens the entry panel, whose done button or keyboard
 * Done action parses the typed number and returns to the summary. selectedValue is the state
 * shared by every path; getTipValue reads it and ActionListener.onTipValueChanged reports it.
 */
package com.lorlalin.core.features.pay_check.views

import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.lorlalin.core.R
import com.lorlalin.core.utils.Utils

/**
 * Each of the three constructors calls initView, so every lateinit view field is bound once
 * construction returns.
 */
class SelectTipView : ConstraintLayout {
    private lateinit var selectedAmountLayout: View
    private lateinit var selectedAmountTitle: TextView
    private lateinit var selectedAmountValue: TextView

    private lateinit var valueSelectorLayout: View
    private lateinit var value1View: TextView
    private lateinit var value2View: TextView
    private lateinit var value3View: TextView
    private lateinit var labelOther: TextView

    private lateinit var inputTipLayout: View
    private lateinit var inputValue: EditText
    private lateinit var inputTipDoneBtn: TextView

    /**
     * Current tip percentage, starting at 0; written by setSelectedValue, preset taps and typed
     * input.
     */
    private var selectedValue : Int = 0
    private var listener: ActionListener? = null

    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        initView(context)
    }

    private fun initView(context: Context) {
        // With attachToRoot true, inflate returns this view, so the findViewById calls inside
        // apply search the newly inflated children.
        LayoutInflater.from(context).inflate(R.layout.view_select_amount, this, true).apply {
            selectedAmountLayout = findViewById(R.id.selected_amount_layout)
            selectedAmountTitle = findViewById(R.id.selected_amount_title)
            selectedAmountValue = findViewById(R.id.selected_amount_value)

            selectedAmountLayout.setOnClickListener {
                onChangeValue()
            }


            valueSelectorLayout = findViewById(R.id.value_selector_layout)
            value1View = findViewById(R.id.value_1)
            value2View = findViewById(R.id.value_2)
            value3View = findViewById(R.id.value_3)

            value1View.setOnClickListener {
                onSelectTipView(value1View)
            }
            // Returning false leaves the event unconsumed, so the click listener still fires;
            // ACTION_DOWN highlights the preset as soon as it is pressed, before the click
            // completes.
            value1View.setOnTouchListener { _, event ->
                if (event.action == MotionEvent.ACTION_DOWN){
                    onTouchTipView(value1View)
                }
                false
            }

            value2View.setOnClickListener {
                onSelectTipView(value2View)
            }
            value2View.setOnTouchListener { _, event ->
                if (event.action == MotionEvent.ACTION_DOWN){
                    onTouchTipView(value2View)
                }
                false
            }

            value3View.setOnClickListener {
                onSelectTipView(value3View)
            }
            value3View.setOnTouchListener { _, event ->
                if (event.action == MotionEvent.ACTION_DOWN){
                    onTouchTipView(value3View)
                }
                false
            }


            labelOther = findViewById(R.id.label_other)
            labelOther.setOnClickListener {
                onOtherTipSelect()
            }

            inputTipLayout = findViewById(R.id.input_tip_layout)
            // The done button is looked up inside the entry panel rather than the whole view.
            inputTipDoneBtn = inputTipLayout.findViewById(R.id.input_tip_label_done)
            inputTipDoneBtn.setOnClickListener {
                onEnterValue()
            }

            inputValue = findViewById(R.id.enter_value_input)
            // Set in code so the keyboard offers a Done action, which the editor action listener
            // below checks for.
            inputValue.imeOptions = EditorInfo.IME_ACTION_DONE

            // Returns true for every action id, so the keyboard's default handling is consumed
            // even when the action is not Done.
            inputValue.setOnEditorActionListener { _, actionId, _ ->
                if(actionId == EditorInfo.IME_ACTION_DONE) {
                    onEnterValue()
                }
                true
            }

            inputValue.addTextChangedListener(object: TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    setInputDoneBtnTitle()
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }
            })
            // Initial hint built from MIN_TIP_AMOUNT formatted as "10%"; setMinTipAmount later
            // replaces it with a differently built string.
            inputValue.hint = resources.getString(R.string.reload_activity_enter_amount, getFormatedValue(MIN_TIP_AMOUNT))

            // Called once here so the button title matches the still-empty field before any text
            // change fires the watcher.
            setInputDoneBtnTitle()
        }
    }

    /**
     * An empty field shows the back label and any text shows done. Both cases run onEnterValue,
     * which on empty input returns to the summary without changing the value.
     */
    private fun setInputDoneBtnTitle() {
        inputTipDoneBtn.text =
            if (TextUtils.isEmpty(inputValue.text.toString()))
                resources.getString(R.string.back)
            else resources.getString(R.string.lbl_done)
    }

    /**
     * If the tag is null, such as before setValues, the previous selectedValue is kept. The
     * listener is still notified even when the value did not change.
     */
    private fun onSelectTipView(tipView: TextView){
        if(tipView.tag != null) {
            selectedValue = tipView.tag as Int
        }
        selectedAmountValue.text =  getFormatedValue(selectedValue)
        selectedAmountLayout.visibility = View.VISIBLE
        selectedAmountLayout.startAnimation(inFromLeftAnimation())
        // GONE is applied only when the slide-out ends, so the presets stay drawn while they move
        // off screen.
        valueSelectorLayout.startAnimation(outToRightAnimation().onAnimationEnd {
            valueSelectorLayout.visibility = View.GONE
        })
        listener?.onTipValueChanged(selectedValue)
    }

    /**
     * Clearing all three before highlighting one keeps at most one preset highlighted at a time.
     */
    private fun onTouchTipView(tipView: TextView){
        clearTipsBackground()
        selectTipLabelView(tipView)
    }

    private fun clearTipsBackground(){
        clearTipLabelView(value1View)
        clearTipLabelView(value2View)
        clearTipLabelView(value3View)
    }

    private fun clearTipLabelView(tipView: TextView){
        tipView.background = null
        tipView.setTextColor(ContextCompat.getColor(context, R.color.black))
    }

    private fun selectTipLabelView(tipView: TextView){
        tipView.setBackgroundResource(R.drawable.bg_paycheck_selected_tip)
        tipView.setTextColor(ContextCompat.getColor(context, R.color.white))
    }

    private fun onOtherTipSelect(){
        clearTipsBackground()

        valueSelectorLayout.startAnimation(outToLeftAnimation())

        inputTipLayout.startAnimation(inFromRightAnimation())
        inputTipLayout.visibility = View.VISIBLE
        valueSelectorLayout.visibility = View.GONE

        // Focus moves to the entry field so typing goes straight into it.
        inputValue.requestFocus()
    }

    /**
     * The presets are made visible before their slide-in starts so the animation is seen. The
     * summary is hidden only after its own slide-out ends.
     */
    private fun onChangeValue(){
        selectedAmountLayout.startAnimation(outToLeftAnimation().onAnimationEnd {
            selectedAmountLayout.visibility = View.GONE
        })

        valueSelectorLayout.visibility = View.VISIBLE
        valueSelectorLayout.startAnimation(inFromRightAnimation())
    }


    /**
     * The tags hold the raw integers that onSelectTipView reads back; for example setValues(10,
     * 15, 20) shows "10%", "15%" and "20%".
     */
    fun setValues(value1 : Int, value2 : Int, value3 : Int){
        value1View.text =  getFormatedValue(value1)
        value2View.text =  getFormatedValue(value2)
        value3View.text =  getFormatedValue(value3)

        value1View.tag = value1
        value2View.tag = value2
        value3View.tag = value3
    }


    /**
     * Only updates the summary texts and the stored value; the listener is not notified.
     */
    fun setSelectedValue(title : String, value : Int){
        selectedValue = value
        selectedAmountTitle.text =  title
        selectedAmountValue.text =  getFormatedValue(selectedValue)
    }

    /**
     * For example, 15 becomes "15%", with no space before the sign.
     */
    private fun getFormatedValue(value : Int) : String{
        return "${value}%"
    }


    /**
     * Empty input skips parsing, so tipsChanged stays false and the summary returns with the old
     * value. Text that is not an integer or overflows Int returns early and leaves the entry panel
     * open.
     */
    private fun onEnterValue(){
        var tipsChanged = false
        if(!TextUtils.isEmpty(inputValue.text.toString())){
            try {
                selectedValue = inputValue.text.toString().toInt()
                tipsChanged = true
            } catch (_: NumberFormatException) {
                return
            }
        }

        selectedAmountValue.text =  getFormatedValue(selectedValue)

        selectedAmountLayout.visibility = View.VISIBLE
        selectedAmountLayout.startAnimation(inFromLeftAnimation())

        // Hiding the keyboard, removing the panel and notifying the listener all wait for the
        // slide-out to finish, so onTipValueChanged runs about 500 ms after the tap.
        inputTipLayout.startAnimation(outToRightAnimation().onAnimationEnd {
            Utils.hideKeyboard(inputValue)
            inputTipLayout.visibility = View.GONE
            if(tipsChanged) {
                listener?.onTipValueChanged(selectedValue)
            }
        })
    }

    /**
     * RELATIVE_TO_SELF 1.0 means one width of the animated view: it starts one width to the right
     * and ends in place over 500 ms, with y fixed. Each call builds a new instance, so a listener
     * attached through onAnimationEnd belongs to that single run.
     */
    private fun inFromRightAnimation(): Animation {
        return TranslateAnimation(
            Animation.RELATIVE_TO_SELF, +1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f
        ).apply {
            duration = 500L
            interpolator = AccelerateInterpolator()
        }
    }
    private fun outToLeftAnimation(): Animation {
        return TranslateAnimation(

            Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f,
            Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f
        ).apply {
            duration = 500L
            interpolator = AccelerateInterpolator()
        }
    }

    private fun inFromLeftAnimation(): Animation {
        return TranslateAnimation(
            Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f
        ).apply {
            duration = 500L
            interpolator = AccelerateInterpolator()
        }
    }

    private fun outToRightAnimation(): Animation {
        return TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, +1.0f,
            Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f
        ).apply {
            duration = 500L
            interpolator = AccelerateInterpolator()
        }
    }

    /**
     * Passing null clears the listener; every notification uses a safe call, so nothing is
     * reported then.
     */
    fun setActionListenr(listener: ActionListener?){
        this.listener = listener
    }

    fun getTipValue() : Int{
        return selectedValue
    }

    fun setMinTipAmount(minTipAmount : Int){
        // For example, 15 gives the string resource followed by " 15 %", spaced unlike
        // getFormatedValue.
        inputValue.hint = resources.getString(R.string.mgn_label_enter_amount_over_10) + " ${minTipAmount} %"
    }

    interface ActionListener{
        fun onTipValueChanged(value : Int)
    }

    /**
     * Replaces any listener already on the animation and returns the same instance, so it can be
     * passed inline to startAnimation.
     */
    fun Animation.onAnimationEnd(function: () -> Unit): Animation {
        setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {}
            override fun onAnimationEnd(animation: Animation?) {
                function.invoke()
            }
            override fun onAnimationRepeat(animation: Animation?) {}
        })
        return this
    }

    companion object{
        /**
         * Used only to build the initial hint in initView.
         */
        const val MIN_TIP_AMOUNT = 10
    }
}
