/*
 * Shows the selected payment method on the order review screen as an icon and a title, plus a
 * change button. Each constructor inflates the layout into this view and binds the child views, so
 * the setters can be used as soon as the view exists. setViewState applies a
 * PaymentSelectorViewState in one call, while the other setters change single parts. Taps on the
 * change button go to the listener set with setActionListenr, and do nothing until one is set.
 */
package com.lorlalin.core.features.defaultmenuorder.review.views

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout
import com.lorlalin.core.R
import com.lorlalin.core.core.extension.setOnSingleClickListener
import com.lorlalin.core.features.defaultmenuorder.review.PaymentSelectorViewState

class PaymentSelectorView : ConstraintLayout {

    constructor(context: Context) : super(context){
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr) {
        initView(context)
    }

    private lateinit var paymentIcon : ImageView
    private lateinit var paymentLabel : TextView
    private lateinit var changePaymentBtn : View

    /**
     * The layout is inflated with this view as parent and attached, so its views become children
     * of this ConstraintLayout, and the lateinit fields are bound before any setter runs.
     */
    private fun initView(context: Context){

        val rootView = LayoutInflater
            .from(context)
            .inflate(R.layout.view_payment_selector, this, true)

        paymentIcon = rootView.findViewById(R.id.payment_method_icon)
        paymentLabel = rootView.findViewById(R.id.payment_method_title)

        changePaymentBtn = rootView.findViewById(R.id.btn_change)
        // The listener is read when the tap happens, not when the click handler is set, so setting
        // it later still takes effect.
        changePaymentBtn.setOnSingleClickListener {
            actionListener?.onChangePaymentMethod()
        }
    }

    private var actionListener : ActionListener? = null
    public fun setActionListenr(actionListener: ActionListener){
        this.actionListener = actionListener
    }

    public fun setViewState(viewState : PaymentSelectorViewState){

        // A null icon clears the image, so a view given a new state does not keep the previous
        // method's icon.
        viewState.icon?.let {

            setPaymentIcon(it)

        } ?: run { paymentIcon.setImageDrawable(null) }

        setPaymentLabel(viewState.title)
    }

    public fun setChangeBtnVisibility(isVisible: Boolean){
        // GONE, unlike INVISIBLE, also frees the button's space in the layout.
        changePaymentBtn.visibility = if (isVisible) VISIBLE else GONE
    }

    public fun setPaymentIcon(@DrawableRes iconRes : Int){
        paymentIcon.setImageResource(iconRes)
    }

    /**
     * Passing null clears the icon, as setViewState does when the state has no icon.
     */
    public fun setPaymentIcon(icon: Drawable?){
        paymentIcon.setImageDrawable(icon)
    }

    public fun setPaymentLabel(title : String){
        paymentLabel.text = title
    }

    public interface ActionListener{
        public fun onChangePaymentMethod()
    }

}
